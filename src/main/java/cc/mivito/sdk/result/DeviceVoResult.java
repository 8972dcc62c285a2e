/*
 * Response carrying one DeviceVo alongside whatever BaseResult holds.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.DeviceVo;

public class DeviceVoResult extends BaseResult {

    /**
     * Fixed so serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 326591033393903377L;
    
    private DeviceVo device;

    public DeviceVo getDevice () {
        return device;
    }

    public void setDevice (DeviceVo device) {
        this.device = device;
    }

}
