/*
 * Response holding a single DeviceVo under device, next to the code, message and request id from
 * BaseResult.
 */
package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.DeviceVo;

public class DeviceInfoResult extends BaseResult {

    private static final long serialVersionUID = -1284667742187342409L;

    private DeviceVo device;

    public DeviceVo getDevice () {
        return device;
    }

    public void setDevice (DeviceVo device) {
        this.device = device;
    }

}
