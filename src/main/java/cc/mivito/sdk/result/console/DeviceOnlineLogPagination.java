package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BasePagination;
import cc.mivito.sdk.vo.console.DeviceOnlineLogVo;

import java.util.List;

/**
 * Page of a camera's power reports plus the paging fields of the base class.
 */
public class DeviceOnlineLogPagination extends BasePagination {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = 3480123337920159406L;

    /**
     * Null until set, so check it before iterating the reports.
     */
    private List<DeviceOnlineLogVo> list;

    public List<DeviceOnlineLogVo> getList () {
        return list;
    }

    public void setList (List<DeviceOnlineLogVo> list) {
        this.list = list;
    }
}
