/*
 * Client for listing cloud storage. The constructor builds a CallCloudApi implementation once from
 * the base URL, and list wraps the three credential values in a Retrofit Call and returns what the
 * inherited okHttpCall yields for CloudStoragePagination.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.CloudApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.CloudStoragePagination;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class CloudApiAdapter extends BaseAdapter implements CloudApi {

    private CallCloudApi callCloudApi;

    public CloudApiAdapter(String baseUrl) {
        this.callCloudApi = build(baseUrl, CallCloudApi.class);
    }

    public interface CallCloudApi {

        /**
         * The trailing slash is part of the relative path, so the request goes to api/v1/cloud/
         * and not api/v1/cloud.
         */
        @GET("api/v1/cloud/")
        Call<CloudStoragePagination> list(@Query("openid") String openid,
                                          @Query("appid") String appid,
                                          @Query("accessToken") String accessToken);

    }

    @Override
    public CloudStoragePagination list(String openid, String appid, String accessToken) {
        Call<CloudStoragePagination> call = callCloudApi.list(openid, appid, accessToken);
        return okHttpCall(call, CloudStoragePagination.class);
    }
}
