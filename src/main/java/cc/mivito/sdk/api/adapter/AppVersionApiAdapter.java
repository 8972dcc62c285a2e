/*
 * Client for the app upgrade endpoint. The constructor gets a CallAppVersionApi implementation
 * from the inherited build method, and upgrade passes its four arguments to it in the same order.
 * upgrade then returns whatever the inherited okHttpCall yields for AppUpgradeResult.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.AppVersionApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.AppUpgradeResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class AppVersionApiAdapter extends BaseAdapter implements AppVersionApi {

    private CallAppVersionApi callAppVersionApi;

    public AppVersionApiAdapter(String baseUrl) {
        this.callAppVersionApi = build(baseUrl, CallAppVersionApi.class);
    }

    public interface CallAppVersionApi {

        /**
         * This is a POST whose values all go in the query string, not a form body. A null openid,
         * appid or type is left out of the URL, but the int build is always sent, e.g. build=0.
         */
        @POST("api/v1/app/upgrade")
        Call<AppUpgradeResult> upgrade(@Query("openid") String openid,
                                       @Query("appid") String appid,
                                       @Query("type") String type,
                                       @Query("build") int build);

    }

    @Override
    public AppUpgradeResult upgrade(String openid, String appid, String type, int build) {
        Call<AppUpgradeResult> call = callAppVersionApi.upgrade(openid, appid, type, build);
        return okHttpCall(call, AppUpgradeResult.class);
    }
}
