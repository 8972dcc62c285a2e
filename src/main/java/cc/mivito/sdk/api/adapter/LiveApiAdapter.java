/*
 * Client for the live endpoints, most of which address one live by the numeric liveNum placed in
 * the URL path. Either constructor creates the CallLiveApi implementation once, optionally with a
 * caller-chosen timeout. Every public method then follows the same two steps: build a Retrofit
 * Call with its arguments in the same order, then return what the inherited okHttpCall produces
 * for the matching result class. No method here checks or alters its arguments.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.LiveApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AuthorizationCodeResult;
import cc.mivito.sdk.result.CloudInfoVoResult;
import cc.mivito.sdk.result.LiveAuthorizationPagination;
import cc.mivito.sdk.result.LiveVoPagination;
import cc.mivito.sdk.result.LiveVoResult;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class LiveApiAdapter extends BaseAdapter implements LiveApi {

    /**
     * Only a constructor assigns this field, and every request on this adapter shares it. Which
     * constructor ran decides whether a caller-supplied timeout was passed to build.
     */
    private CallLiveApi callLiveApi;

    public LiveApiAdapter(String baseUrl) {
        // No timeout is given here, so the settings come from the two-argument build overload.
        this.callLiveApi = build(baseUrl, CallLiveApi.class);
    }

    /**
     * 使用自定超时时间
     *
     * @param baseUrl 服务器地址
     * @param timeout 超时时间
     * @param unit    时间单位 {@link TimeUnit}
     */
    public LiveApiAdapter(String baseUrl, long timeout, TimeUnit unit) {
        // timeout and unit are passed to the four-argument build unchanged, e.g. 30 with
        // TimeUnit.SECONDS. Nothing here rejects zero or negative values.
        this.callLiveApi = build(baseUrl, CallLiveApi.class, timeout, unit);
    }

    public interface CallLiveApi {

        /**
         * liveNum is a long written into {liveNum} as decimal text, e.g. 1001 gives
         * api/v1/live/1001/authorizationList?openid=...&appid=...&accessToken=...; null query
         * values are left out.
         */
        @GET("api/v1/live/{liveNum}/authorizationList")
        Call<LiveAuthorizationPagination> authorizationList(@Path("liveNum") long liveNum,
                                                            @Query("openid") String openid,
                                                            @Query("appid") String appid,
                                                            @Query("accessToken") String accessToken);

        @GET("api/v1/live/{liveNum}/cloud")
        Call<CloudInfoVoResult> cloud(@Path("liveNum") long liveNum,
                                      @Query("openid") String openid,
                                      @Query("appid") String appid,
                                      @Query("accessToken") String accessToken);

        /**
         * password is an extra query value next to the three credentials. A null password is left
         * out of the URL, not sent as empty.
         */
        @GET("api/v1/live/{liveNum}/drop")
        Call<BaseResult> drop(@Path("liveNum") long liveNum,
                              @Query("openid") String openid,
                              @Query("appid") String appid,
                              @Query("accessToken") String accessToken,
                              @Query("password") String password);

        /**
         * The Java method is dst but the path segment is switch_dst. The boolean enable is sent as
         * the text true or false, e.g. enable=true.
         */
        @GET("api/v1/live/{liveNum}/switch_dst")
        Call<BaseResult> dst(@Path("liveNum") long liveNum,
                             @Query("openid") String openid,
                             @Query("appid") String appid,
                             @Query("accessToken") String accessToken,
                             @Query("enable") boolean enable);

        @GET("api/v1/live/{liveNum}/generateQRForMaster")
        Call<AuthorizationCodeResult> generateQRForMaster(@Path("liveNum") long liveNum,
                                                          @Query("openid") String openid,
                                                          @Query("appid") String appid,
                                                          @Query("accessToken") String accessToken);

        /**
         * Unlike generateQRForMaster, no liveNum is sent. The request goes to the fixed path
         * api/v1/live/generateQR with only the three credentials.
         */
        @GET("api/v1/live/generateQR")
        Call<AuthorizationCodeResult> generateQRForSlave(@Query("openid") String openid,
                                                         @Query("appid") String appid,
                                                         @Query("accessToken") String accessToken);

        /**
         * The path is just the liveNum, so api/v1/live/7 differs from the list endpoint
         * api/v1/live/ only by that last segment.
         */
        @GET("api/v1/live/{liveNum}")
        Call<LiveVoResult> info(@Path("liveNum") long liveNum,
                                @Query("openid") String openid,
                                @Query("appid") String appid,
                                @Query("accessToken") String accessToken);

        /**
         * page and rows are ints, so they are always sent. Page 2 and rows 10 produce
         * page=2&rows=10, with no lower or upper bound applied.
         */
        @GET("api/v1/live/")
        Call<LiveVoPagination> list(@Query("openid") String openid,
                                    @Query("appid") String appid,
                                    @Query("accessToken") String accessToken,
                                    @Query("page") int page,
                                    @Query("rows") int rows);

        @GET("api/v1/live/{liveNum}/offline")
        Call<BaseResult> offline(@Path("liveNum") long liveNum,
                                 @Query("openid") String openid,
                                 @Query("appid") String appid,
                                 @Query("accessToken") String accessToken);

        /**
         * This is the only POST here and the only endpoint keyed by a String uid instead of a
         * liveNum. x and y are boxed Doubles, so null leaves them out of the URL, while 113.5 is
         * sent as x=113.5.
         */
        @POST("api/v1/live/{uid}/register")
        Call<LiveVoResult> register(@Path("uid") String uid,
                                    @Query("openid") String openid,
                                    @Query("appid") String appid,
                                    @Query("accessToken") String accessToken,
                                    @Query("name") String name,
                                    @Query("x") Double x, @Query("y") Double y,
                                    @Query("address") String address,
                                    @Query("timeZoneId") String timeZoneId);

        @GET("api/v1/live/{liveNum}/removeLive")
        Call<BaseResult> removeLive(@Path("liveNum") long liveNum,
                                    @Query("openid") String openid,
                                    @Query("appid") String appid,
                                    @Query("accessToken") String accessToken);

        /**
         * Both identifiers are longs: liveNum goes in the path and authorizationId in the query,
         * e.g. api/v1/live/1001/removeLiveAuthorization?...&authorizationId=55.
         */
        @GET("api/v1/live/{liveNum}/removeLiveAuthorization")
        Call<BaseResult> removeLiveAuthorization(@Path("liveNum") long liveNum,
                                                 @Query("openid") String openid,
                                                 @Query("appid") String appid,
                                                 @Query("accessToken") String accessToken,
                                                 @Query("authorizationId") long authorizationId);

        /**
         * Retrofit URL-encodes newName, so a name with spaces or non-ASCII characters arrives
         * percent-encoded.
         */
        @GET("api/v1/live/{liveNum}/rename")
        Call<LiveVoResult> rename(@Path("liveNum") long liveNum,
                                  @Query("openid") String openid,
                                  @Query("appid") String appid,
                                  @Query("accessToken") String accessToken,
                                  @Query("newName") String newName);

        /**
         * hour and minute are separate ints sent unchanged, so hour 8 and minute 30 become
         * hour=8&minute=30. No range is enforced here.
         */
        @GET("api/v1/live/{liveNum}/setupTimeZone")
        Call<BaseResult> setupTimeZone(@Path("liveNum") long liveNum,
                                       @Query("openid") String openid,
                                       @Query("appid") String appid,
                                       @Query("accessToken") String accessToken,
                                       @Query("hour") int hour,
                                       @Query("minute") int minute);

        /**
         * account is passed through as a single query value; null leaves the parameter out.
         */
        @GET("api/v1/live/{liveNum}/shareToAccount")
        Call<BaseResult> shareToAccount(@Path("liveNum") long liveNum,
                                        @Query("openid") String openid,
                                        @Query("appid") String appid,
                                        @Query("accessToken") String accessToken,
                                        @Query("account") String account);

        /**
         * flag is a primitive boolean, so it is always present as flag=true or flag=false. Unlike
         * most state-changing calls here, the response is a LiveVoResult, not a BaseResult.
         */
        @GET("api/v1/live/{liveNum}/status")
        Call<LiveVoResult> status(@Path("liveNum") long liveNum,
                                  @Query("openid") String openid,
                                  @Query("appid") String appid,
                                  @Query("accessToken") String accessToken,
                                  @Query("flag") boolean flag);

    }

    @Override
    public LiveAuthorizationPagination authorizationList(long liveNum, String openid, String appid, String accessToken) {
        // Retrofit sends nothing when the Call is created. This method does not execute the Call
        // itself but hands it to the inherited okHttpCall along with the class of the expected
        // result.
        Call<LiveAuthorizationPagination> call = callLiveApi.authorizationList(liveNum, openid, appid, accessToken);
        return okHttpCall(call, LiveAuthorizationPagination.class);
    }

    @Override
    public CloudInfoVoResult cloud(long liveNum, String openid, String appid, String accessToken) {
        Call<CloudInfoVoResult> call = callLiveApi.cloud(liveNum, openid, appid, accessToken);
        return okHttpCall(call, CloudInfoVoResult.class);
    }

    @Override
    public BaseResult drop(long liveNum, String openid, String appid, String accessToken, String password) {
        Call<BaseResult> call = callLiveApi.drop(liveNum, openid, appid, accessToken, password);
        return okHttpCall(call, BaseResult.class);
    }

    @Override
    public BaseResult dst(long liveNum, String openid, String appid, String accessToken, boolean enable) {
        Call<BaseResult> call = callLiveApi.dst(liveNum, openid, appid, accessToken, enable);
        return okHttpCall(call, BaseResult.class);
    }

    @Override
    public AuthorizationCodeResult generateQRForMaster(long liveNum, String openid, String appid, String accessToken) {
        Call<AuthorizationCodeResult> call = callLiveApi.generateQRForMaster(liveNum, openid, appid, accessToken);
        return okHttpCall(call, AuthorizationCodeResult.class);
    }

    @Override
    public AuthorizationCodeResult generateQRForSlave(String openid, String appid, String accessToken) {
        // This is one of the three methods here without a liveNum, alongside list and register.
        Call<AuthorizationCodeResult> call = callLiveApi.generateQRForSlave(openid, appid, accessToken);
        return okHttpCall(call, AuthorizationCodeResult.class);
    }

    @Override
    public LiveVoResult info(long liveNum, String openid, String appid, String accessToken) {
        Call<LiveVoResult> call = callLiveApi.info(liveNum, openid, appid, accessToken);
        return okHttpCall(call, LiveVoResult.class);
    }

    @Override
    public LiveVoPagination list(String openid, String appid, String accessToken, int page, int rows) {
        Call<LiveVoPagination> call = callLiveApi.list(openid, appid, accessToken, page, rows);
        return okHttpCall(call, LiveVoPagination.class);
    }

    @Override
    public BaseResult offline(long liveNum, String openid, String appid, String accessToken) {
        Call<BaseResult> call = callLiveApi.offline(liveNum, openid, appid, accessToken);
        return okHttpCall(call, BaseResult.class);
    }

    @Override
    public LiveVoResult register(String uid, String openid, String appid, String accessToken, String name, Double x, Double y, String address, String timeZoneId) {
        // uid comes first, as in the interface. x and y stay boxed all the way through, so a null
        // is never unboxed here and cannot cause a NullPointerException at this point.
        Call<LiveVoResult> call = callLiveApi.register(uid, openid, appid, accessToken, name, x, y, address, timeZoneId);
        return okHttpCall(call, LiveVoResult.class);
    }

    @Override
    public BaseResult removeLive(long liveNum, String openid, String appid, String accessToken) {
        Call<BaseResult> call = callLiveApi.removeLive(liveNum, openid, appid, accessToken);
        return okHttpCall(call, BaseResult.class);
    }

    @Override
    public BaseResult removeLiveAuthorization(long liveNum, String openid, String appid, String accessToken, long authorizationId) {
        // liveNum and authorizationId are both long, so the compiler would not catch them being
        // swapped. The order here matches the interface exactly.
        Call<BaseResult> call = callLiveApi.removeLiveAuthorization(liveNum, openid, appid, accessToken, authorizationId);
        return okHttpCall(call, BaseResult.class);
    }

    @Override
    public LiveVoResult rename(long liveNum, String openid, String appid, String accessToken, String newName) {
        Call<LiveVoResult> call = callLiveApi.rename(liveNum, openid, appid, accessToken, newName);
        return okHttpCall(call, LiveVoResult.class);
    }

    @Override
    public BaseResult setupTimeZone(long liveNum, String openid, String appid, String accessToken, int hour, int minute) {
        // hour and minute are forwarded in that order. Both are int, so a swap would compile and
        // send the wrong values.
        Call<BaseResult> call = callLiveApi.setupTimeZone(liveNum, openid, appid, accessToken, hour, minute);
        return okHttpCall(call, BaseResult.class);
    }

    @Override
    public BaseResult shareToAccount(long liveNum, String openid, String appid, String accessToken, String account) {
        Call<BaseResult> call = callLiveApi.shareToAccount(liveNum, openid, appid, accessToken, account);
        return okHttpCall(call, BaseResult.class);
    }

    @Override
    public LiveVoResult status(long liveNum, String openid, String appid, String accessToken, boolean flag) {
        Call<LiveVoResult> call = callLiveApi.status(liveNum, openid, appid, accessToken, flag);
        return okHttpCall(call, LiveVoResult.class);
    }
}
