package cc.mivito.sdk.api.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DeviceRomPagination;
import cc.mivito.sdk.result.console.DeviceRomResult;

/**
 * ROM records are created with add, get file data through saveFileInfo, and become versions
 * through publish.
 */
public interface  DeviceRomApi {
    /**
     * 保存ROM文件信息
     *
     * @param id         ROM实体ID
     * @param fileName   文件名
     * @param fileSize   文件大小
     * @param fileUrl    文件地址
     * @param uploadType 上传文件类型，目前有： local
     * @return 操作结果
     */
    BaseResult saveFileInfo(String appId, String openId, long id, String fileName, long fileSize, String fileUrl, String uploadType);

    /**
     * 新增ROM实体
     *
     * @param customerId   供应商ID
     * @param deviceModel  适用型号
     * @param romVersion   ROM版本号，格式：主版本.次版本.修订版本[-BETA/-STABLE]
     * @param releaseNotes 发布说明
     * @return 新增结果
     */
    BaseResult add(String appId, String openId, long customerId, String deviceModel, String romVersion, boolean published, int osType, String fileUrl, String releaseNotes);

    /**
     * ROM查询
     *
     * @param id         数据库ID
     * @param selectFile 是否查询固件文件数据
     * @return 设备ROM信息
     */
    DeviceRomResult detail(String appId, String openId, long id, boolean selectFile);

    /**
     * ROM分页查询
     *
     * @param keyword   搜索关键字
     * @param pageNo     当前页
     * @param pageSize   分页数量
     * @param onlyPublished 是否只查询发布的版本
     * @return 分页数据
     */
    DeviceRomPagination list(String appId, String openId, String keyword, int pageNo, int pageSize, boolean onlyPublished);


    /**
     * Takes v and t like the other selectList methods, plus customerId to narrow the results to
     * one supplier.
     */
    DeviceRomPagination selectList(String v, String t, long customerId);

    /**
     * ROM版本发布
     *
     * @param id      ROMID号
     * @param version 发布后的版本号，格式：主版本.次版本.修订版本[-BETA/-STABLE]
     * @param remark  版本说明，如：新增废笔功能，修复断层缺陷
     * @return 发布结果
     */
    BaseResult publish(String appId, String openId, long id, String version, String remark);
}
