/*
 * Wraps the console live-stream endpoints: paged search and detail of live records, plus paged
 * listing and detail of error-log entries. Every method builds a Retrofit call on the interface
 * created in the constructor and returns the inherited okHttpCall result for the given class. The
 * overloads without openId and appId take them from getOpenId() and getAppId(). Paging arguments
 * are long throughout, unlike the int paging in the user and device-model adapters.
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.LiveApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.console.EosErrorLogPagination;
import cc.mivito.sdk.result.console.EosErrorLogResult;
import cc.mivito.sdk.result.console.LiveInfoPagination;
import cc.mivito.sdk.result.console.LiveInfoResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 直播-接口.<br/>
 */

public class LiveApiAdapter extends BaseAdapter implements LiveApi {
    private CallConsoleLiveApi callConsoleLiveApi;

    public LiveApiAdapter(String baseUrl) {
        this.callConsoleLiveApi = build(baseUrl, CallConsoleLiveApi.class);
    }

    /**
     * keywords may be null, and Retrofit then omits it, so no filter is applied.
     */
    public LiveInfoPagination list(String keywords, long page, long rows) {
        return list(getOpenId(), getAppId(), keywords, page, rows);
    }

    @Override
    public LiveInfoPagination list(String openId, String appId, String keywords, long page, long rows) {
        Call<LiveInfoPagination> call = callConsoleLiveApi.list(openId, appId, keywords, page, rows);
        return okHttpCall(call, LiveInfoPagination.class);
    }

    public LiveInfoResult detail(long id) {
        return detail(getOpenId(), getAppId(), id);
    }

    @Override
    public LiveInfoResult detail(String openId, String appId, long id) {
        Call<LiveInfoResult> call = callConsoleLiveApi.detail(openId, appId, id);
        return okHttpCall(call, LiveInfoResult.class);
    }

    /**
     * The error-log list is filtered by the uid string rather than by a numeric id. A null uid is
     * left out of the query.
     */
    public EosErrorLogPagination eosErrorLoglist(String uid, long page, long rows) {
        return eosErrorLoglist(getOpenId(), getAppId(), uid, page, rows);
    }

    @Override
    public EosErrorLogPagination eosErrorLoglist(String openId, String appId, String uid, long page, long rows) {
        Call<EosErrorLogPagination> call = callConsoleLiveApi.eosErrorLoglist(openId, appId, uid, page, rows);
        return okHttpCall(call, EosErrorLogPagination.class);
    }

    /**
     * The id is sent as the query value "id". The response is decoded as EosErrorLogResult.
     */
    public EosErrorLogResult eosErrorLogDetail(long id) {
        return eosErrorLogDetail(getOpenId(), getAppId(), id);
    }

    @Override
    public EosErrorLogResult eosErrorLogDetail(String openId, String appId, long id) {
        Call<EosErrorLogResult> call = callConsoleLiveApi.eosErrorLogDetail(openId, appId, id);
        return okHttpCall(call, EosErrorLogResult.class);
    }


    /**
     * The Java method names do not decide the request; the annotation paths do. For example,
     * eosErrorLoglist maps to the path ending in eosErrorLogList.
     */
    public interface CallConsoleLiveApi {
        @GET("console/live/list")
        Call<LiveInfoPagination> list(@Query("openid") String openId, @Query("appid") String appId, @Query("keywords") String keywords, @Query("page") long page, @Query("rows") long rows);

        @GET("console/live/detail")
        Call<LiveInfoResult> detail(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id);

        /**
         * page and rows are long and are sent as their decimal text, for example page=1&rows=20.
         */
        @GET("console/live/eosErrorLogList")
        Call<EosErrorLogPagination> eosErrorLoglist(@Query("openid") String openId, @Query("appid") String appId, @Query("uid") String uid, @Query("page") long page, @Query("rows") long rows);

        @GET("console/live/eosErrorLogDetail")
        Call<EosErrorLogResult> eosErrorLogDetail(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id);

    }
}
