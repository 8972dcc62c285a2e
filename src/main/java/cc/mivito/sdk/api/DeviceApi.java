package cc.mivito.sdk.api;

import cc.mivito.sdk.result.DeviceVoResult;
import cc.mivito.sdk.result.UpgradeResult;

/**
 * Looks up cameras and their firmware through the cloud service.
 */
public interface DeviceApi {

    /**
     * 检测是否存在指定摄像头信息
     *
     * @param token
     * @param userId
     * @param appKey    应用项目编号
     * @param sn        摄像头ID
     * @return JSON 类型值：DeviceVoResult
     * @see {@link cc.mivito.sdk.result.DeviceVoResult}
     */
    DeviceVoResult check(String token, String userId, String appKey, String sn);

    /**
     * 获得指定摄像头详细信息
     *
     * @param token
     * @param userId
     * @param sn     摄像头ID
     * @return JSON 类型值：DeviceVoResult
     * @see {@link cc.mivito.sdk.result.DeviceVoResult}
     */
    DeviceVoResult info(String token, String userId, String deviceId, String sn);

    /**
     * 校验指定摄像头固件的最新升级信息
     *
     * @param token
     * @param userId
     * @param deviceId     设备编号
     * @param modelName    设备型号
     * @param modelVersion 设备固件版本
     * @return JSON 类型值：UpgradeResult
     * @see {@link cc.mivito.sdk.result.UpgradeResult}
     */
    UpgradeResult upgrade(String token, String userId, String deviceId, String modelName,
                          String modelVersion);

}
