package cc.mivito.sdk.api;

import cc.mivito.sdk.result.SMSResult;

/**
 * 短信接口API
 */

public interface SMSApi {

	/**
	 * 向指定手机号发送验证码
	 * @param token    授权凭证
	 * @param userId   用户ID
	 * @param number   手机号码
	 * @param dialCode 拨号区号
	 * @return JSON 格式
	 * @see {@link SMSResult}
	 */
	SMSResult send(String token, String userId, String number, String dialCode);

	/**
	 * 校验短信验证码
	 * @param token    授权凭证
	 * @param userId   用户ID
	 * @param number   手机号码
	 * @param dialCode 拨号区号
	 * @return JSON 格式
	 * @see {@link SMSResult}
	 */
	SMSResult validate(String token, String userId, String number, String dialCode, String code);

}
