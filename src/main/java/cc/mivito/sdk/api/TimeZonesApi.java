package cc.mivito.sdk.api;

import cc.mivito.sdk.result.TimeZonesVoPagination;

/**
 * Lists the time zones that live devices support, filtered by country code.
 */
public interface TimeZonesApi {

	/**
	 * <h1>时区</h1>
	 * <p>获取支持的直播时区列表</p>
	 * @param token 授权
	 * @param userId 用户
	 */
	TimeZonesVoPagination list(String token, String userId, String countryCode);
}
