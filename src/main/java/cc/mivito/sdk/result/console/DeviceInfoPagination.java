package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.DeviceVo;

import java.util.List;

/**
 * Page of devices plus the paging fields of the base class.
 */
public class DeviceInfoPagination extends BasePagination {

    /**
     * Keep this value; serialized instances depend on it.
     */
    private static final long serialVersionUID = -3255689684720007370L;

    /**
     * Null until set, so check it before iterating.
     */
    private List<DeviceVo> list;

    public List<DeviceVo> getList () {
        return list;
    }

    public void setList (List<DeviceVo> list) {
        this.list = list;
    }

}
