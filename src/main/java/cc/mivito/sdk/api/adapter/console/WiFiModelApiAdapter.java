/*
 * Fetches the console Wi-Fi module list for selection through a single GET, with openid and appid
 * taken from getOpenId() and getAppId() when they are not given.
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.WiFiModelApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.console.WiFiModelPagination;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WiFiModelApiAdapter  extends BaseAdapter implements WiFiModelApi {
    /**
     * Built once by the constructor through the inherited two-argument build.
     */
    private CallConsoleWIFIModeApi callConsoleWIFIModeApi;

    public WiFiModelApiAdapter(String baseUrl) {
        this.callConsoleWIFIModeApi = build(baseUrl, CallConsoleWIFIModeApi.class);
    }

    /**
     * Sends the same request as the two-argument overload, using the inherited openid and appid.
     */
    public WiFiModelPagination selectList() {
        return  selectList(getOpenId(), getAppId());
    }

    @Override
    public WiFiModelPagination selectList(String openId, String appId) {
        Call<WiFiModelPagination> call = callConsoleWIFIModeApi.selectList(openId, appId);
        return okHttpCall(call, WiFiModelPagination.class);
    }



    public interface CallConsoleWIFIModeApi {

        /**
         * Both parameters are optional in Retrofit's sense: a null value drops it from the URL.
         */
        @GET("console/wifi/selectList")
        Call<WiFiModelPagination> selectList(@Query("openid") String openId, @Query("appid") String appId);


    }
}
