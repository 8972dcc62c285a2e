package cc.mivito.sdk.api.console;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DeviceModelPagination;
import cc.mivito.sdk.result.console.DeviceModelResult;

public interface DeviceModelApi {

    /**
     * 新增设备型号
     *
     * @param customerId  供应商ID
     * @param name        型号名称
     * @param code        型号代码
     * @param description 描述
     * @return 新增结果
     */
    BaseResult add(String appId, String openId, long customerId, String name, String code, String description, int maxChannels, int maxVideoChannels, int alarmInputs, int alarmOutputs, int audioInputs, int audioOutputs, int hdmiOutputs, int vgaOutputs, int usbPorts, int serialPorts);

    /**
     * 设备型号查询
     *
     * @param id         数据库ID
     * @param includeRom 包含ROM
     * @return 设备型号信息
     */
    DeviceModelResult detail(String appId, String openId, long id, boolean includeRom);

    /**
     * 设备型号分页查询
     *
     * @param orderBy  排序字段以及排序类型
     * @param pageNo   当前页
     * @param pageSize 分页尺寸
     */
    DeviceModelPagination list(String appId, String openId, String orderBy, int pageNo, int pageSize);

    /**
     * Single-parameter lookup with no appId or openId, unlike every other method in this
     * interface.
     */
    DeviceModelPagination selectList(String v);
}
