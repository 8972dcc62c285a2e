/*
 * Client for the time zone list. One CallTimeZonesApi is built in the constructor, and list
 * forwards the three credential values in order and returns the okHttpCall result as a
 * TimeZonesVoPagination.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.TimeZonesApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.TimeZonesVoPagination;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TimeZonesApiAdapter extends BaseAdapter implements TimeZonesApi {

    private CallTimeZonesApi callTimeZonesApi;

    public TimeZonesApiAdapter(String baseUrl) {
        this.callTimeZonesApi = build(baseUrl, CallTimeZonesApi.class);
    }

    public interface CallTimeZonesApi {

        /**
         * No page or rows values are sent, so how much of the pagination comes back is decided by
         * the server alone.
         */
        @GET("api/v1/timezones/list")
        Call<TimeZonesVoPagination> list(@Query("openid") String openid,
                                         @Query("appid") String appid,
                                         @Query("accessToken") String accessToken);

    }

    @Override
    public TimeZonesVoPagination list(String openid, String appid, String accessToken) {
        Call<TimeZonesVoPagination> call = callTimeZonesApi.list(openid, appid, accessToken);
        return okHttpCall(call, TimeZonesVoPagination.class);
    }
}
