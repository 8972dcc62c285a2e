package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.LiveVo;

import java.util.List;

/**
 * Page of live records plus the paging fields of the base class.
 */
public class LiveInfoPagination extends BasePagination {

    /**
     * Keep this value; changing it breaks reading serialized instances.
     */
    private static final long serialVersionUID = 3620394870924296787L;

    /**
     * Null until set, so check it before iterating.
     */
    private List<LiveVo> list;

    public List<LiveVo> getList () {
        return list;
    }

    public void setList (List<LiveVo> list) {
        this.list = list;
    }

}
