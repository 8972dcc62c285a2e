package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.console.WiFiModelVo;

import java.util.List;

/**
 * The Wi-Fi modules plus the paging fields of the base class.
 */
public class WiFiModelPagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = -352075324795871117L;

    /**
     * Null until set, so check it before iterating.
     */
    private List<WiFiModelVo> list;

    public List<WiFiModelVo> getList () {
        return list;
    }

    public void setList (List<WiFiModelVo> list) {
        this.list = list;
    }
}
