package cc.mivito.sdk.api.console;

import cc.mivito.sdk.result.console.DeviceInfoPagination;
import cc.mivito.sdk.result.console.UserDetailResult;
import cc.mivito.sdk.result.console.UserLoginLogPagination;
import cc.mivito.sdk.result.console.UserPagination;

/**
 * 工程员用户
 */
public interface  UserApi {

    /**
     * 查询用户登陆日志
     *
     * @param userId   用户ID
     * @param pageNo   当前页
     * @param pageSize 分页尺寸
     */
    UserLoginLogPagination loginLogList(String appId, String openId, long userId, int pageNo, int pageSize);

    /**
     * 查询用户绑定设备
     *
     * @param userId   用户ID
     * @param pageNo   当前页
     * @param pageSize 分页尺寸
     */
    DeviceInfoPagination deviceList(String appId, String openId, long userId, int pageNo, int pageSize);

    /**
     * Looks up a single user by database id.
     */
    UserDetailResult detail(String appId, String openId, long id);

    /**
     * Paged user query; orderBy follows the same field-plus-direction form as the other list
     * methods.
     */
    UserPagination list(String appId, String openId, String orderBy, int pageNo, int pageSize);
}
