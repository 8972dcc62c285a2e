package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.console.DevelopmentCodeVo;

import java.util.List;

/**
 * Page of development codes plus the paging fields of the base class.
 */
public class DevelopmentCodePagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = -4003169157051415914L;

    /**
     * Null until set, so check it before iterating the page.
     */
    private List<DevelopmentCodeVo> list;

    public List<DevelopmentCodeVo> getList () {
        return list;
    }

    public void setList (List<DevelopmentCodeVo> list) {
        this.list = list;
    }
}
