package cc.mivito.sdk.api.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DeviceInfoPagination;
import cc.mivito.sdk.result.console.DeviceInfoResult;
import cc.mivito.sdk.result.console.DeviceOnlineLogPagination;
import cc.mivito.sdk.result.console.DevicePasswordResult;
import cc.mivito.sdk.result.console.ImportStatusResult;

import org.springframework.web.multipart.MultipartFile;

/**
 * Device operations; all but detail/list/importStatus/importData return a BaseResult whose code is
 * 0 on success.
 */
public interface DeviceApi {

    /**
     * 新增设备
     *
     * @param customerId 供应商ID
     * @param deviceSn   设备序列号
     * @param deviceName 设备名称
     * @param deviceModel 设备型号
     * @param romId     设备当前使用的ROMID号
     * @param deviceModelId 设备支持的型号ID
     * @param orgId 设备所属组织ID，0表示不属于任何组织
     * @param ipAddress   设置IP，IP/DOMAIN/IP_DOMAIN/DOMAIN_IP
     * @return 新增结果
     */
    BaseResult add(String appId, String openId, long customerId, String deviceSn, String deviceName, String deviceModel, long romId, long deviceModelId, long orgId, String ipAddress, String remark);

    /**
     * 设备查询
     *
     * @param id         数据库ID
     * @return 查询结果
     */
    DeviceInfoResult detail(String appId, String openId, long id, boolean detail);

    /**
     * @param taskId 导入任务ID
     */
    ImportStatusResult importStatus(String appId, String openId, String taskId);

    /**
     * 设备导入
     *
     * @param fileName 文件名
     * @param file     上传的二进制文件
     */
    ImportStatusResult importData(String appId, String openId, String fileName, MultipartFile file);

    /**
     * 设备分页查询
     *
     * @param orderBy    1排序表达式，格式为 orderBy 字段名 排序类型
     *                   例： LastUpdateTime desc
     * @param pageNo     当前页
     * @param pageSize   分页数量
     * @param onlineOnly 是否只查询在线设备
     * @return 分页数据
     */
    DeviceInfoPagination list(String appId, String openId, String orderBy, int pageNo, int pageSize, boolean onlineOnly);

    /**
     * 设备在线日志分页查询
     *
     * @param deviceSn 设备序列号
     * @param pageNo   当前页
     * @param pageSize 分页数量
     * @return 分页数据
     */
    DeviceOnlineLogPagination onlineLogList(String appId, String openId, String deviceSn, int pageNo, int pageSize);

    /**
     * 重置设备密码
     *
     * @param deviceSn    设备序列号
     * @param newPassword 新密码
     * @param remark      备注
     * @return 是否成功，code：0成功，-1失败，并返回错误信息
     */
    BaseResult reset(String appId, String openId, String deviceSn, String newPassword, String remark);

    /**
     * 查看设备密码
     *
     * @param deviceSn   设备序列号
     * @param verifyCode 校验码
     * @param remark     备注
     * @return 设备密码查询结果
     */
    DevicePasswordResult viewPassword(String appId, String openId, String deviceSn, String verifyCode, String remark);

    /**
     * 更换设备所属供应商
     *
     * @param deviceSn     设备序列号
     * @param oldCustomer  旧供应商代码
     * @param newCustomer  新供应商ID
     * @param remark       备注
     * @return 是否成功，code：0成功，-1失败，并返回错误信息
     */
    BaseResult updateCustomer(String appId, String openId, String deviceSn, String oldCustomer, long newCustomer, String remark);
    /**
     * 更换设备型号
     *
     * @param deviceSn     设备序列号
     * @param customerCode 设备供应商代码
     * @param deviceModel  新设备型号
     * @param remark       备注
     * @return 是否成功，code：0成功，-1失败，并返回错误信息
     */
    BaseResult updateCustomerModel(String appId, String openId, String deviceSn, String customerCode, String deviceModel, String remark);

    /**
     * 主配接触绑定
     *
     * @param deviceSn     设备序列号
     * @param customerCode 设备供应商代码
     * @param remark       备注
     * @return 是否成功，code：0成功，-1失败，并返回错误信息
     */
    BaseResult unbind(String appId, String openId, String deviceSn, String customerCode, String remark);
}
