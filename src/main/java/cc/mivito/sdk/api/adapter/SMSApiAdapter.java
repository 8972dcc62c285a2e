/*
 * Client for sending and checking SMS codes. The constructor builds one CallSMSApi, and send and
 * validate each put the mobile number in the URL path and pass the other values as query
 * parameters in the same order. Both return the inherited okHttpCall result as an SMSResult.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.SMSApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.SMSResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class SMSApiAdapter extends BaseAdapter implements SMSApi {

    private CallSMSApi callSMSApi;

    public SMSApiAdapter(String baseUrl) {
        this.callSMSApi = build(baseUrl, CallSMSApi.class);
    }

    public interface CallSMSApi {

        /**
         * mobile must not be null, because it fills the {mobile} path segment, and Retrofit
         * percent-encodes it. A null type, by contrast, is simply left out of the query.
         */
        @GET("api/v1/sms/{mobile}/send")
        Call<SMSResult> send(@Path("mobile") String mobile,
                             @Query("openid") String openid,
                             @Query("appid") String appid,
                             @Query("type") String type);

        /**
         * validate uses the same path shape as send with /validate, e.g.
         * api/v1/sms/{mobile}/validate?openid=...&appid=...&verifyCode=...&type=..., all on a GET.
         */
        @GET("api/v1/sms/{mobile}/validate")
        Call<SMSResult> validate(@Path("mobile") String mobile,
                                 @Query("openid") String openid,
                                 @Query("appid") String appid,
                                 @Query("verifyCode") String verifyCode,
                                 @Query("type") String type);

    }

    @Override
    public SMSResult send(String mobile, String openid, String appid, String type) {
        Call<SMSResult> call = callSMSApi.send(mobile, openid, appid, type);
        return okHttpCall(call, SMSResult.class);
    }

    @Override
    public SMSResult validate(String mobile, String openid, String appid, String verifyCode, String type) {
        Call<SMSResult> call = callSMSApi.validate(mobile, openid, appid, verifyCode, type);
        return okHttpCall(call, SMSResult.class);
    }
}
