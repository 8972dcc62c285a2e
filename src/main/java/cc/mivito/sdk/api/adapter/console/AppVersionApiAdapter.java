/*
 * Manages app-version records in a console service: listing, viewing, adding, and checking whether
 * a build already exists. A Retrofit proxy of CallConsoleAppVersionApi is built once in the
 * constructor and shared by all methods; each forwards its arguments, wraps the Call with the
 * inherited okHttpCall and returns the typed result. The shorter overloads fill identity values
 * from the inherited getters before delegating. add and versionExist are POSTs that send
 * customerAppId in place of appid, yet still carry every value as a query parameter rather than in
 * a body.
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.AppVersionApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.AppVersionPagination;
import cc.mivito.sdk.result.AppVersionVoResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 控制台APP版本API适配器
 */
public class AppVersionApiAdapter extends BaseAdapter implements AppVersionApi {

    private CallConsoleAppVersionApi callConsoleAppVersionApi;

    public AppVersionApiAdapter(String baseUrl) {
        super();
        this.callConsoleAppVersionApi = super.build(baseUrl, CallConsoleAppVersionApi.class);
    }

    /**
     * keywords, page and rows pass through unchanged; nothing here checks their range.
     */
    public AppVersionPagination list(String keywords, int page, int rows) {
        return this.list(super.getOpenId(), super.getAppId(), keywords, page, rows);
    }

    @Override
    public AppVersionPagination list(String openid, String appid, String keywords, int page, int rows) {
        Call<AppVersionPagination> call = this.callConsoleAppVersionApi.list(openid, appid, keywords, page, rows);
        AppVersionPagination result = super.okHttpCall(call, AppVersionPagination.class);
        return result;
    }

    public AppVersionVoResult detail(long id) {
        return this.detail(super.getOpenId(), super.getAppId(), id);
    }

    @Override
    public AppVersionVoResult detail(String openid, String appid, long id) {
        Call<AppVersionVoResult> call = this.callConsoleAppVersionApi.detail(openid, appid, id);
        AppVersionVoResult result = super.okHttpCall(call, AppVersionVoResult.class);
        return result;
    }

    /**
     * This overload fills only openid from getOpenId; the caller supplies customerAppId, and no
     * appid is sent at all.
     */
    public BaseResult add(String customerAppId, String type, String version, String minVersion, String build, String filename, String size, String downloadURL, String changes, boolean isMustUpgrade) {
        return this.add(super.getOpenId(), customerAppId, type, version, minVersion, build, filename, size, downloadURL, changes, isMustUpgrade);
    }

    @Override
    public BaseResult add(String openId, String customerAppId, String type, String version, String minVersion, String build, String filename, String size, String downloadURL, String changes, boolean isMustUpgrade) {
        Call<BaseResult> call = this.callConsoleAppVersionApi.add(openId, customerAppId, type, version, minVersion, build, filename, size, downloadURL, changes, isMustUpgrade);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    /**
     * versionExist has no shorter overload, so the caller passes openId itself.
     */
    @Override
    public BaseResult versionExist(String openId, String customerAppId, String type, String build) {
        Call<BaseResult> call = this.callConsoleAppVersionApi.versionExist(openId, customerAppId, type, build);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    public interface CallConsoleAppVersionApi {
        /**
         * isMustUpgrade is a boolean query value, which Retrofit writes as the text true or false.
         */
        @POST("console/appVersion/add")
        Call<BaseResult> add(
                @Query("openid") String openid,
                @Query("customerAppId") String customerAppId,
                @Query("type") String type,
                @Query("version") String version,
                @Query("minVersion") String minVersion,
                @Query("build") String build,
                @Query("filename") String filename,
                @Query("size") String size,
                @Query("downloadURL") String downloadURL,
                @Query("changes") String changes,
                @Query("isMustUpgrade") boolean isMustUpgrade);

        @GET("console/appVersion/detail")
        Call<AppVersionVoResult> detail(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("id") long id);

        /**
         * The Java parameter pages is bound to the query name page, so the wire name stays page
         * despite the spelling.
         */
        @GET("console/appVersion/list")
        Call<AppVersionPagination> list(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("keywords") String keywords,
                @Query("page") int pages,
                @Query("rows") int rows);

        @POST("console/appVersion/versionExist")
        Call<BaseResult> versionExist(
                @Query("openid") String openid,
                @Query("customerAppId") String customerAppId,
                @Query("type") String type,
                @Query("build") String build);
    }

}
