package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.console.UserLoginLogVo;

import java.util.List;

/**
 * Page of a user's logins plus the paging fields of the base class.
 */
public class UserLoginLogPagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = 32666641844402070L;

    /**
     * Null until set, so check it before iterating the logins.
     */
    private List<UserLoginLogVo> list;

    public List<UserLoginLogVo> getList () {
        return list;
    }

    public void setList (List<UserLoginLogVo> list) {
        this.list = list;
    }
}
