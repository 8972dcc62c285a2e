package cc.mivito.sdk.api;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.UserVoResult;

/**
 * User account operations. Most calls need a token and userId taken from a login or a token
 * refresh.
 */
public interface UserApi {

	/**
	 * 登录(跟用户 ，返回TOKEN信息) 参数：
	 * username：注册的用户名，密码: 注册密码，appkey：注册的appkey，deviceid：客户端的唯一标识(selfDefine)
	 *
	 * @param username  用户名 
	 * @param password  密码
	 * @param appKey    应用项目编号
	 * @param deviceid 客户端唯一标识
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.result.UserVoResult}
	 */
	UserVoResult login(String username,String password, String appKey,String deviceid);

	/**
	 * 注册(生成用户编号，返回状态) 参数：
	 * username：注册的用户名，password:注册密码，appkey：注册的appkey，email：用户邮箱
	 *
	 * @param username  用户名
	 * @param password  密码
	 * @param email     邮箱
	 * @param appKey    应用项目编号
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.commons.BaseResult}
	 */
    BaseResult register(String username, String password, String email, String appKey,String code);

	/**
	 * 注销(注销当前用户，操作TOKEN表)
	 * 参数；userId：用户编码
	 *
	 * @param token
	 * @param userId
	 * @param appKey
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.commons.BaseResult}
	 */
    BaseResult logout(String token, String userId, String appKey);

	/**
	 * 找回密码
	 * 参数：支持用户的登录方式
	 * @param appKey
	 * @param userId
	 * @param email
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.commons.BaseResult}
	 */
    BaseResult forgetPassword(String userId, String appKey, String email);

	/**
	 * 重置密码
	 *
	 * @param token
	 * @param oldPassword
	 * @param password
	 * @param userId
	 * @param appKey
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.result.UserVoResult}
	 */
	UserVoResult changePassword(String token, String userId, String oldPassword, String password, String appKey);

    /**
     * Uses a reset code instead of a token; the new password is given twice, as password and
     * password2.
     */
    UserVoResult resetPassword(String code, String userId, String password, String appKey, String password2);

	/**
	 * 获取用户信息
	 * @param appKey
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.result.UserVoResult}
	 */
    UserVoResult info(String token, String userId, String appKey);

	/**
	 * 验证Token是否有效
	 * @param appKey
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.commons.BaseResult}
	 */
    BaseResult validateToken(String token, String userId, String appKey);

	/**
	 * 校验原密码是否可用
	 * @param appKey
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.commons.BaseResult}
	 */
    BaseResult validatePassword(String token, String userId, String password, String appKey);

	/**
	 * 注销帐号
	 * @param appKey
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.commons.BaseResult}
	 */
    BaseResult unsubscribe(String token, String userId, String appKey);

	/**
	 * 重新刷新TOKEN
	 * @param appKey
	 * @return JSON 格式
	 * @see {@link cc.mivito.sdk.result.UserVoResult}
	 */
    UserVoResult refreshToken(String token, String userId, String appKey);

}
