package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.UserVo;

import java.util.List;

/**
 * Page of users plus the paging fields of the base class.
 */
public class UserPagination extends BasePagination {

    /**
     * Keep this value; changing it breaks reading serialized instances.
     */
    private static final long serialVersionUID = 4560137649182167761L;

    /**
     * Null until set, so check it before iterating.
     */
    private List<UserVo> list;

    public List<UserVo> getList () {
        return list;
    }

    public void setList (List<UserVo> list) {
        this.list = list;
    }

}
