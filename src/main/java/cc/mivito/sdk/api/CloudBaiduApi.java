package cc.mivito.sdk.api;

import cc.mivito.sdk.result.BaiduPCSResult;

/**
 * 百度网盘API
 */


public interface CloudBaiduApi {

    /**
     * 绑定百度云帐号
     *
     * @param token
     * @param userId
     * @param access_token
     * @return JSON 类型值：BaiduPCSResult
     * @see {BaiduPCSResult}
     */
    BaiduPCSResult bind(String token, String userId, String access_token, String appKey);
}
