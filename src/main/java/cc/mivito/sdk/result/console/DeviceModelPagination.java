package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.console.DeviceModelVo;

import java.util.List;

/**
 * Page of device models plus the paging fields of the base class.
 */
public class DeviceModelPagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = 1957425157588126124L;

    /**
     * Null until set, so check it before iterating.
     */
    private List<DeviceModelVo> list;

    public List<DeviceModelVo> getList () {
        return list;
    }

    public void setList (List<DeviceModelVo> list) {
        this.list = list;
    }

}
