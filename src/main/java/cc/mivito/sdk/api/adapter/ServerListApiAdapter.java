/*
 * Client for fetching the server list. The constructor builds a CallServerListApi from the base
 * URL, and list forwards openid and appid and returns the okHttpCall result as a ServerListResult.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.ServerListApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.ServerListResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ServerListApiAdapter extends BaseAdapter implements ServerListApi {

    private CallServerListApi callServerListApi;

    public ServerListApiAdapter(String baseUrl) {
        this.callServerListApi = build(baseUrl, CallServerListApi.class);
    }

    public interface CallServerListApi {

        /**
         * Unlike most endpoints in these adapters, no accessToken is sent; only openid and appid
         * go in the query string.
         */
        @GET("api/v1/serverList/all")
        Call<ServerListResult> list(@Query("openid") String openid,
                                    @Query("appid") String appid);

    }

    @Override
    public ServerListResult list(String openid, String appid) {
        Call<ServerListResult> call = callServerListApi.list(openid, appid);
        return okHttpCall(call, ServerListResult.class);
    }
}
