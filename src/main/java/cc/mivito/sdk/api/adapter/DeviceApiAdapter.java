/*
 * Client for three device endpoints that share one CallDeviceApi instance built in the
 * constructor. Each public method takes the device key last and moves it to the front for the
 * interface method, where it fills the {sn} or {uid} path segment. Each method then returns
 * whatever the inherited okHttpCall produces for the expected result class.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.DeviceApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.DeviceVoResult;
import cc.mivito.sdk.result.UpgradeResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class DeviceApiAdapter extends BaseAdapter implements DeviceApi {

    private CallDeviceApi callDeviceApi;

    public DeviceApiAdapter(String baseUrl) {
        this.callDeviceApi = build(baseUrl, CallDeviceApi.class);
    }

    public interface CallDeviceApi {

        /**
         * sn replaces the {sn} placeholder and is URL-encoded by Retrofit. A null sn makes request
         * building fail, whereas a null query value is simply left out.
         */
        @GET("api/v1/device/{sn}/check")
        Call<DeviceVoResult> check(@Path("sn") String sn,
                                   @Query("openid") String openid,
                                   @Query("appid") String appid,
                                   @Query("accessToken") String accessToken);

        @GET("api/v1/device/{uid}/info")
        Call<DeviceVoResult> info(@Path("uid") String uid,
                                  @Query("openid") String openid,
                                  @Query("appid") String appid,
                                  @Query("accessToken") String accessToken);

        @GET("api/v1/device/{uid}/upgrade")
        Call<UpgradeResult> upgrade(@Path("uid") String uid,
                                    @Query("openid") String openid,
                                    @Query("appid") String appid,
                                    @Query("accessToken") String accessToken,
                                    @Query("version") String version);

    }

    @Override
    public DeviceVoResult check(String openid, String appid, String accessToken, String sn) {
        // The interface takes sn first while this method takes it last; all are Strings, so a
        // wrong order would still compile and would send the serial as openid.
        Call<DeviceVoResult> call = callDeviceApi.check(sn, openid, appid, accessToken);
        return okHttpCall(call, DeviceVoResult.class);
    }

    @Override
    public DeviceVoResult info(String openid, String appid, String accessToken, String uid) {
        Call<DeviceVoResult> call = callDeviceApi.info(uid, openid, appid, accessToken);
        return okHttpCall(call, DeviceVoResult.class);
    }

    @Override
    public UpgradeResult upgrade(String openid, String appid, String accessToken, String uid, String version) {
        // version is sent as a query value, e.g. uid a1 and version 2.0 give
        // api/v1/device/a1/upgrade?openid=...&appid=...&accessToken=...&version=2.0.
        Call<UpgradeResult> call = callDeviceApi.upgrade(uid, openid, appid, accessToken, version);
        return okHttpCall(call, UpgradeResult.class);
    }

}
