package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.console.DeviceRomVo;

import java.util.List;

/**
 * Page of ROMs plus the paging fields of the base class.
 */
public class DeviceRomPagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = -350861434622153877L;

    /**
     * Null until set, so check it before iterating.
     */
    private List<DeviceRomVo> list;

    public List<DeviceRomVo> getList () {
        return list;
    }

    public void setList (List<DeviceRomVo> list) {
        this.list = list;
    }
}
