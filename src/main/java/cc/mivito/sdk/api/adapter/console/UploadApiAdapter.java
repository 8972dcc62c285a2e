/*
 * Uploads files to the console: a version file tagged with a type, and an app version tagged with
 * a customer app id and build. Each method builds a multipart Retrofit call on the interface
 * created in the constructor and returns the inherited okHttpCall result decoded as UploadResult.
 * The overloads without openId fill it from getOpenId(), and unlike other adapters no appid is
 * sent.
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.UploadApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.UploadResult;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 上传-接口.<br/>
 */

public class UploadApiAdapter extends BaseAdapter implements UploadApi {

    private CallUploadApi callUploadApi;

    public UploadApiAdapter(String baseUrl) {
        // These requests use the four-argument build with 20 seconds, in line with the CVR adapter
        // rather than the two-argument build used elsewhere.
        this.callUploadApi = build(baseUrl, CallUploadApi.class, 20L, TimeUnit.SECONDS);
    }

    public UploadResult version(RequestBody body, MultipartBody.Part file, String type) {
        return version(getOpenId(), body, file, type);
    }

    @Override
    public UploadResult version(String openId, RequestBody body, MultipartBody.Part file, String type) {
        // Only the file part becomes multipart content. openid and type are appended to the URL as
        // query values.
        Call<UploadResult> call = callUploadApi.version(openId, file, type);
        return okHttpCall(call, UploadResult.class);
    }

    public UploadResult appVersion(RequestBody body, MultipartBody.Part file, String customerAppId, String build) {
        return appVersion(getOpenId(), body, file, customerAppId, build);
    }

    @Override
    public UploadResult appVersion(String openId, RequestBody body, MultipartBody.Part file, String customerAppId, String build) {
        // customerAppId and build go into the query string, and the file is the only multipart
        // part.
        Call<UploadResult> call = callUploadApi.appVersion(openId, file, customerAppId, build);
        return okHttpCall(call, UploadResult.class);
    }


    public interface CallUploadApi {
        @Multipart
        @POST("console/upload/version")
        Call<UploadResult> version(@Query("openid") String openId, @Part MultipartBody.Part file, @Query("type") String type);

        @Multipart
        @POST("console/upload/appVersion")
        Call<UploadResult> appVersion(@Query("openid") String openId, @Part MultipartBody.Part file, @Query("customerAppId") String customerAppId, @Query("build") String build);

    }
}
