/*
 * Client for submitting feedback by POST. The five-argument save forwards everything to
 * CallFeedbackApi and returns the okHttpCall result. A shorter overload fills openid and appid
 * from the inherited getters and delegates to it.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.FeedbackApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class FeedbackApiAdapter extends BaseAdapter implements FeedbackApi {

    private CallFeedbackApi callFeedbackApi;

    public FeedbackApiAdapter(String baseUrl) {
        this.callFeedbackApi = build(baseUrl, CallFeedbackApi.class);
    }

    public interface CallFeedbackApi {

        /**
         * contact and content go into the URL query string, not a request body, so longer feedback
         * text makes the URL longer.
         */
        @POST("api/v1/feedback/")
        Call<BaseResult> save(@Query("openid") String openid,
                              @Query("appid") String appid,
                              @Query("accessToken") String accessToken,
                              @Query("contact") String contact,
                              @Query("content") String content);

    }

    @Override
    public BaseResult save(String openid, String appid, String accessToken, String contact, String content) {
        Call<BaseResult> call = callFeedbackApi.save(openid, appid, accessToken, contact, content);
        return okHttpCall(call, BaseResult.class);
    }

    public BaseResult save(String accessToken, String contact, String content) {
        return save(getOpenId(), getAppId(), accessToken, contact, content);
    }
}
