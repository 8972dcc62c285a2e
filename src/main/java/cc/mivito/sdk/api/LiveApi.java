package cc.mivito.sdk.api;

import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AuthorizationCodeResult;
import cc.mivito.sdk.result.CloudInfoVoResult;
import cc.mivito.sdk.result.LiveAuthorizationPagination;
import cc.mivito.sdk.result.LiveVoPagination;
import cc.mivito.sdk.result.LiveVoResult;

/**
 * 直播接口
 */

public interface LiveApi {

	/**
	 * 注册一个新的直播设备
	 * @param token   授权凭证
	 * @param userId  用户ID
	 * @param appKey  应用项目编号
	 * @param type    类型，1：手机；2：摄像头
	 * @param userKey 摄像头设备编号（类型为2时有效）
	 * @param latitude  纬度
	 * @param longitude 经度
	 * @param name    角色、位置，比如：爸爸、警卫、厨房等
	 * @param timeZone 时区
	 */
	LiveVoResult register(String token, String userId, String appKey, String type, String userKey, Double latitude, Double longitude, String name, String timeZone);

	/**
	 * 直播列表
	 * @param token    授权凭证
	 * @param userId   用户ID
	 * @param appKey   应用项目编号
	 * @param pageNo   第几页
	 * @param pageSize 每页显示多少条
	 */
	LiveVoPagination list(String token, String userId, String appKey, int pageNo, int pageSize);

	/**
	 * 直播状态
	 * @param liveId  直播ID
	 * @param token   授权凭证
	 * @param userId  用户ID
	 * @param appKey  应用项目编号
	 * @param appVisible 前台运行标识
	 */
	LiveVoResult status(long liveId, String token, String userId, String appKey, boolean appVisible);

	/**
	 * 查询直播绑定的云存储服务
	 * @param liveId  直播ID
	 * @param token   授权凭证
	 * @param userId  用户ID
	 * @param appKey  应用项目编号
	 */
	CloudInfoVoResult cloud(long liveId, String token, String userId, String appKey);

	/**
	 * 直播详情
	 * @param liveId  直播ID
	 * @param token   授权凭证
	 * @param userId  用户ID
	 * @param appKey  应用项目编号
	 */
	LiveVoResult info(long liveId, String token, String userId, String appKey);

	/**
	 * 修改名称
	 * @param liveId   直播ID
	 * @param token    授权凭证
	 * @param nickname 直播的名称
	 */
	LiveVoResult rename(long liveId, String token, String userId, String appKey, String nickname);

	/**
	 * <h1>移除直播</h1>
	 * <p>清除直播记录</p>
	 * @param liveId  直播ID
	 * @param token   授权凭证
	 * @param userId  用户ID
	 */
	BaseResult removeLive(long liveId, String token, String userId, String appKey);

	/**
	 * <h1>丢弃一个直播</h1>
	 * <p>非绑定用户手动删除直播</p>
	 * @param reason   原因
	 * @param liveId   直播ID
	 * @param token    授权凭证
	 * @param userId   用户ID
	 */
	BaseResult drop(long liveId, String token, String userId, String appKey, String reason);


	/**
	 * <h1>用户时区</h1>
	 * <p>设置当前用户所客户端在摄像头上的时区</p>
	 * <p>可不设置,系统会使用项目默认时区设置</p>
	 * @param offsetHour
	 * @param offsetMinute
	 * @param token
	 * @param userId
	 */
	BaseResult setupTimeZone(long liveId, String token, String userId, String appKey, int offsetHour, int offsetMinute);

	/**
	 * <h1>J下线</h1>
	 * <p>连接前调用的函数,避免多客户端播放</p>
	 * @param token
	 * @param userId
	 */
	BaseResult offline(long liveId, String token, String userId, String appKey);

	/**
	 * <h1>授权列表</h1>
	 * <p>主控设备帐户查看授权帐户列表</p>
	 * @param liveId   直播ID
	 * @param token    授权凭证
	 * @param userId   用户ID
	 */
	LiveAuthorizationPagination authorizationList(long liveId, String token, String userId, String appKey);

	/**
	 * <h1>生成设备二维码</h1>
	 * <p>控设备生成二维码</p>
	 * @param liveId   直播ID
	 * @param token    授权凭证
	 * @param userId   用户ID
	 */
	AuthorizationCodeResult generateQRForMaster(long liveId, String token, String userId, String appKey);

	/**
	 * <h1>生成二维码</h1>
	 * <p>从设备生成二维码</p>
	 * @param token    授权凭证
	 * @param userId   用户ID
	 */
	AuthorizationCodeResult generateQRForSlave(String token, String userId, String appKey);

	/**
	 * <h1>移除直播授权</h1>
	 * <p>移除直播授权</p>
	 * @param liveId   直播ID
	 * @param token    授权凭证
	 * @param userId   用户ID
	 * @param authorizationId 授权ID
	 */
	BaseResult removeLiveAuthorization(long liveId, String token, String userId, String appKey, long authorizationId);

	/**
	 * <h1>授权给帐户</h1>
	 * <p>从主设备授权给帐户</p>
	 * @param liveId   直播ID
	 * @param token    授权凭证
	 * @param userId   用户ID
	 * @param account 帐户
	 */
	BaseResult shareToAccount(long liveId, String token, String userId, String appKey, String account);

	/**
	 * <h1>夏时制开关</h1>
	 * <p>夏时制开关</p>
	 * @param liveId   直播ID
	 * @param token    授权凭证
	 * @param userId   用户ID
	 * @param enabled  开关
	 */
	BaseResult dst(long liveId, String token, String userId, String appKey, boolean enabled);
}
