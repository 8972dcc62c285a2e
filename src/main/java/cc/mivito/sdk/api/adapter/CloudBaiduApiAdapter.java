/*
 * Client for binding cloud storage on the api/v1/cloud/baidu endpoint. The constructor builds a
 * CallCloudBaiduApi implementation once, and bind passes openid, appid, accessToken and code
 * through in the same order, then returns the inherited okHttpCall result as a BaiduPCSResult.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.CloudBaiduApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.BaiduPCSResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CloudBaiduApiAdapter extends BaseAdapter implements CloudBaiduApi {

    private CallCloudBaiduApi callCloudBaiduApi;

    public CloudBaiduApiAdapter(String baseUrl) {
        this.callCloudBaiduApi = build(baseUrl, CallCloudBaiduApi.class);
    }

    public interface CallCloudBaiduApi {

        /**
         * All four values travel as query parameters on a GET, so code appears in the request URL;
         * Retrofit leaves out any that are null instead of sending an empty value.
         */
        @GET("api/v1/cloud/baidu")
        Call<BaiduPCSResult> bind(@Query("openid") String openid,
                                  @Query("appid") String appid,
                                  @Query("accessToken") String accessToken,
                                  @Query("code") String code);

    }

    @Override
    public BaiduPCSResult bind(String openid, String appid, String accessToken, String code) {
        Call<BaiduPCSResult> call = callCloudBaiduApi.bind(openid, appid, accessToken, code);
        return okHttpCall(call, BaiduPCSResult.class);
    }
}
