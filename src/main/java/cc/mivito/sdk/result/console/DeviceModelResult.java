/*
 * Response for one device model: the DeviceModelVo sits in deviceModel, next to the inherited
 * code, message and request id, and it is null until set.
 */
package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.console.DeviceModelVo;

/**
 * Single device model wrapped with the base result fields.
 */
public class DeviceModelResult extends BaseResult {

    private static final long serialVersionUID = 2278657706959036414L;

    private DeviceModelVo deviceModel;

    public DeviceModelVo getDeviceModel () {
        return deviceModel;
    }

    public void setDeviceModel (DeviceModelVo deviceModel) {
        this.deviceModel = deviceModel;
    }

}
