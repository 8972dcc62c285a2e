/*
 * Response for one ROM: the DeviceRomVo sits in deviceRom, null until set, next to the inherited
 * code, message and request id.
 */
package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.console.DeviceRomVo;

/**
 * Single ROM wrapped with the base result fields.
 */
public class DeviceRomResult extends BaseResult {

    private static final long serialVersionUID = -3902773906205386330L;

    private DeviceRomVo deviceRom;

    public DeviceRomVo getDeviceRom () {
        return deviceRom;
    }

    public void setDeviceRom (DeviceRomVo deviceRom) {
        this.deviceRom = deviceRom;
    }
}
