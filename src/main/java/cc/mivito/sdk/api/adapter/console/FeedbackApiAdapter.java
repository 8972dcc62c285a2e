/*
 * Wraps the console feedback endpoints: paged search, reading one entry, saving a remark and
 * triggering a resend. Each method creates a Retrofit call on the interface built in the
 * constructor and returns the inherited okHttpCall result for the matching class. The overloads
 * without openId and appId fill both from getOpenId() and getAppId().
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.FeedbackApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.FeedbackPagination;
import cc.mivito.sdk.result.console.FeedbackResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 问题反馈-接口.<br/>
 */

public class FeedbackApiAdapter extends BaseAdapter implements FeedbackApi {
    private CallConsoleFeedbackApi callConsoleFeedbackApi;

    public FeedbackApiAdapter(String baseUrl) {
        this.callConsoleFeedbackApi = build(baseUrl, CallConsoleFeedbackApi.class);
    }

    /**
     * page and rows are ints here, but the interface declares them long. Java widens them
     * silently, so for example page 2 is sent as "2".
     */
    public FeedbackPagination list(String keywords, int page, int rows) {
        return list(getOpenId(), getAppId(), keywords, page, rows);
    }

    @Override
    public FeedbackPagination list(String openId, String appId, String keywords, int page, int rows) {
        Call<FeedbackPagination> call = callConsoleFeedbackApi.list(openId, appId, keywords, page, rows);
        return okHttpCall(call, FeedbackPagination.class);
    }

    public FeedbackResult detail(long id) {
        return detail(getOpenId(), getAppId(), id);
    }

    @Override
    public FeedbackResult detail(String openId, String appId, long id) {
        Call<FeedbackResult> call = callConsoleFeedbackApi.detail(openId, appId, id);
        return okHttpCall(call, FeedbackResult.class);
    }

    /**
     * A null remark is left out of the query entirely, not sent as an empty value.
     */
    public BaseResult update(long id, String remark) {
        return update(getOpenId(), getAppId(), id, remark);
    }

    @Override
    public BaseResult update(String openId, String appId, long id, String remark) {
        Call<BaseResult> call = callConsoleFeedbackApi.update(openId, appId, id, remark);
        return okHttpCall(call, BaseResult.class);
    }

    /**
     * Only the entry id is sent. The response is decoded as a plain BaseResult.
     */
    public BaseResult resend(long id) {
        return resend(getOpenId(), getAppId(), id);
    }

    @Override
    public BaseResult resend(String openId, String appId, long id) {
        Call<BaseResult> call = callConsoleFeedbackApi.resend(openId, appId, id);
        return okHttpCall(call, BaseResult.class);
    }

    public interface CallConsoleFeedbackApi {
        @GET("console/feedback/list")
        Call<FeedbackPagination> list(@Query("openid") String openId, @Query("appid") String appId, @Query("keywords") String keywords, @Query("page") long page, @Query("rows") long rows);

        @GET("console/feedback/detail")
        Call<FeedbackResult> detail(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id);

        /**
         * The remark text is URL-encoded into the query by Retrofit, so long remarks lengthen the
         * request URL.
         */
        @GET("console/feedback/update")
        Call<BaseResult> update(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id, @Query("remark") String remark);

        @GET("console/feedback/resend")
        Call<BaseResult> resend(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id);

    }

}
