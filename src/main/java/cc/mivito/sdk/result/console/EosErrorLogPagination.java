package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.console.EosErrorLogVo;

import java.util.List;

/**
 * Page of error log entries plus the paging fields of the base class.
 */
public class EosErrorLogPagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = 4539698752314725252L;

    /**
     * Null until set, so check it before iterating.
     */
    private List<EosErrorLogVo> list;

    public List<EosErrorLogVo> getList () {
        return list;
    }

    public void setList (List<EosErrorLogVo> list) {
        this.list = list;
    }
}
