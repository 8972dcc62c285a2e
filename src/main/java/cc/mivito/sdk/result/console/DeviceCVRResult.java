package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.vo.CloudInfoVo;

/**
 * Cloud-recording plan of a device (none when it has no plan) with the base result fields.
 */
public class DeviceCVRResult extends BaseResult {

    /**
     * Keep this value; changing it breaks reading serialized instances.
     */
    private static final long serialVersionUID = -1703383811695245934L;

    /**
     * Null means the device has no plan; check it before reading its times.
     */
    private CloudInfoVo cloudInfo;

    public CloudInfoVo getCloudInfo () {
        return cloudInfo;
    }

    public void setCloudInfo (CloudInfoVo cloudInfo) {
        this.cloudInfo = cloudInfo;
    }
}
