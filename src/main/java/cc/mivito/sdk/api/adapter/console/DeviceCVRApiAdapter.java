/*
 * Exposes two console endpoints for a device's CVR record: reading it by uid and pushing its
 * expiry to a new value. Each public method turns its arguments into a Retrofit call on the
 * interface stored at construction and passes that call, with the expected result class, to the
 * inherited okHttpCall, returning what it gives back. The shorter overloads fill openid and appid
 * from getOpenId() and getAppId().
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.DeviceCVRApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DeviceCVRResult;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class DeviceCVRApiAdapter extends BaseAdapter implements DeviceCVRApi {

    private CallConsoleDeviceCVRApi callConsoleDeviceCVRApi;

    public DeviceCVRApiAdapter(String baseUrl) {
        // Unlike the other console adapters, which use the two-argument build, this one passes 20
        // and TimeUnit.SECONDS to the four-argument build.
        this.callConsoleDeviceCVRApi = build(baseUrl, CallConsoleDeviceCVRApi.class, 20L, TimeUnit.SECONDS);
    }

    @Override
    public DeviceCVRResult getDeviceCVR(String openId, String appId, String uid) {
        // The interface takes uid first because it fills the {uid} path segment, while openId and
        // appId become query parameters.
        Call<DeviceCVRResult> call = callConsoleDeviceCVRApi.getDeviceCVR(uid, openId, appId);
        return okHttpCall(call, DeviceCVRResult.class);
    }

    public DeviceCVRResult getDeviceCVR(String uid) {
        Call<DeviceCVRResult> call = callConsoleDeviceCVRApi.getDeviceCVR(uid, getOpenId(), getAppId());
        return okHttpCall(call, DeviceCVRResult.class);
    }

    @Override
    public BaseResult deferExpireTime(String openId, String appId, String username, String uid, long newExpireTime, String ip) {
        // newExpireTime goes into the URL path. For example, uid "abc" with 12345 requests
        // console/deviceCVR/abc/12345, plus the four query values.
        Call<BaseResult> call = callConsoleDeviceCVRApi.deferExpireTime(uid, newExpireTime, openId, appId, username, ip);
        return okHttpCall(call, BaseResult.class);
    }

    /**
     * This overload sends the same request as the one above, with openid and appid taken from
     * getOpenId() and getAppId().
     */
    public BaseResult deferExpireTime(String username, String uid, long newExpireTime, String ip) {
        Call<BaseResult> call = callConsoleDeviceCVRApi.deferExpireTime(uid, newExpireTime, getOpenId(), getAppId(), username, ip);
        return okHttpCall(call, BaseResult.class);
    }

    public interface CallConsoleDeviceCVRApi {
        @GET("console/deviceCVR/{uid}")
        Call<DeviceCVRResult> getDeviceCVR(@Path("uid") String uid, @Query("openid") String openId, @Query("appid") String appId);


        @GET("console/deviceCVR/{uid}/{newExpireTime}")
        Call<BaseResult> deferExpireTime(@Path("uid") String uid, @Path("newExpireTime") long newExpireTime, @Query("openid") String openId, @Query("appid") String appId, @Query("username") String username, @Query("ip") String ip);

    }
}
