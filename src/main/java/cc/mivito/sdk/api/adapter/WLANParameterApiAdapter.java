/*
 * Fetches the full set of WLAN parameters: the constructor builds a Retrofit proxy of
 * CallWLANParameterApi for the base URL, and findAll sends openid and appid as query parameters of
 * a GET to api/v1/wlanparam/all, returning the typed result from the inherited okHttpCall.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.WLANParameterApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.WLANParameterResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WLANParameterApiAdapter extends BaseAdapter implements WLANParameterApi {

    private CallWLANParameterApi callWLANParameterApi;

    public WLANParameterApiAdapter(String baseUrl) {
        super();
        this.callWLANParameterApi = super.build(baseUrl, CallWLANParameterApi.class);
    }

    @Override
    public WLANParameterResult findAll(String openid, String appid) {
        Call<WLANParameterResult> call = this.callWLANParameterApi.findAll(openid, appid);
        WLANParameterResult result = super.okHttpCall(call, WLANParameterResult.class);
        return result;
    }

    public interface CallWLANParameterApi {

        @GET("api/v1/wlanparam/all")
        Call<WLANParameterResult> findAll(
                @Query("openid") String openid,
                @Query("appid") String appid);
    }

}
