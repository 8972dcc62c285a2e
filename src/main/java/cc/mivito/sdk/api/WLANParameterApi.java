package cc.mivito.sdk.api;

import cc.mivito.sdk.result.WLANParameterResult;

/**
 * Reads wireless LAN parameters from the server.
 */
public interface WLANParameterApi {

    /**
     * 获得无线LAN参数
     *
     * @param token  Token
     * @param userId 用户ID
     * @return JSON 类型值：WLANParameterResult
     * @see {@link cc.mivito.sdk.result.WLANParameterResult}
     */
    WLANParameterResult findAll(String token, String userId);

}
