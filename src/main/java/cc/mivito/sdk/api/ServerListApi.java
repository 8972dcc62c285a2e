package cc.mivito.sdk.api;

import cc.mivito.sdk.result.ServerListResult;

/**
 * 服务器列表接口
 */

public interface ServerListApi {

    /**
     * <h1>获取服务器列表</h1>
     * <p>获取服务器列表</p>
     * @param token
     * @param userId
     */
	ServerListResult list(String token, String userId);
}
