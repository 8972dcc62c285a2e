package cc.mivito.sdk.api;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Submits user feedback together with the app version.
 */
public interface FeedbackApi {

    /**
     * 保存用户意见
     * content：意见内容，contact：联系方式，appVersion：App版本号
     * @param contact
     * @return
     * @see {@link cc.mivito.sdk.commons.BaseResult}
     */
    BaseResult save(String token, String userId, String content, String contact, String appVersion);
}
