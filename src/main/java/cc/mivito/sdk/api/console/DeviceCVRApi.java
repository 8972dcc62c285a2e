package cc.mivito.sdk.api.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DeviceCVRResult;

/**
 * 合作商设备CVR操作
 */
public interface DeviceCVRApi {

    /**
     * 合作商应用设备云录制到期延期
     *
     * @param deviceSn     设备序列号
     * @param customerCode 设备供应商代码
     * @param days         延期天数
     * @param remark       备注
     * @return 延期结果
     */
    BaseResult deferExpireTime(String appId, String openId, String deviceSn, String customerCode, long days, String remark);

    /**
     * 获取设备的CVR信息
     *
     * @param deviceSn     设备SN码
     * @param customerCode 软件商代码
     *
     * @return CVR信息
     */
    DeviceCVRResult getDeviceCVR(String appId, String deviceSn, String customerCode);
}
