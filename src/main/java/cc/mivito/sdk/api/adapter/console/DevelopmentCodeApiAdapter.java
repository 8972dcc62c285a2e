/*
 * Lists and adds development codes through a console service, with full methods taking openid and
 * appid and shorter ones that take them from the inherited getters. The constructor builds one
 * Retrofit proxy of CallConsoleDeviceDevelopmentCodeApi for the base URL, and every method sends
 * its Call through the inherited okHttpCall with the expected result class. selectList and list
 * both return DevelopmentCodePagination, the first with no keyword or paging arguments.
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.DevelopmentCodeApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DevelopmentCodePagination;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 控制台研发码API适配器
 */
public class DevelopmentCodeApiAdapter extends BaseAdapter implements DevelopmentCodeApi {

    private CallConsoleDeviceDevelopmentCodeApi callConsoleDeviceDevelopmentCodeApi;

    public DevelopmentCodeApiAdapter(String baseUrl) {
        super();
        this.callConsoleDeviceDevelopmentCodeApi = super.build(baseUrl, CallConsoleDeviceDevelopmentCodeApi.class);
    }

    /**
     * Takes no parameters at all: identity comes from the base class, and the request carries only
     * openid and appid.
     */
    public DevelopmentCodePagination selectList() {
        return this.selectList(super.getOpenId(), super.getAppId());
    }

    @Override
    public DevelopmentCodePagination selectList(String openid, String appid) {
        Call<DevelopmentCodePagination> call = this.callConsoleDeviceDevelopmentCodeApi.selectList(openid, appid);
        DevelopmentCodePagination result = super.okHttpCall(call, DevelopmentCodePagination.class);
        return result;
    }

    /**
     * page and rows go out unchanged as int query values; nothing here checks them.
     */
    public DevelopmentCodePagination list(String keywords, int page, int rows) {
        return this.list(super.getOpenId(), super.getAppId(), keywords, page, rows);
    }

    @Override
    public DevelopmentCodePagination list(String openid, String appid, String keywords, int page, int rows) {
        Call<DevelopmentCodePagination> call = this.callConsoleDeviceDevelopmentCodeApi.list(openid, appid, keywords, page, rows);
        DevelopmentCodePagination result = super.okHttpCall(call, DevelopmentCodePagination.class);
        return result;
    }

    /**
     * Although add is a POST, model, projectCode and scheme are sent in the query string, not in a
     * form or JSON body.
     */
    public BaseResult add(String model, String projectCode, String scheme) {
        return this.add(super.getOpenId(), super.getAppId(), model, projectCode, scheme);
    }

    @Override
    public BaseResult add(String openid, String appid, String model, String projectCode, String scheme) {
        Call<BaseResult> call = this.callConsoleDeviceDevelopmentCodeApi.add(openid, appid, model, projectCode, scheme);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    /**
     * Paths sit under console/developmentCode/ with no leading slash, so they resolve relative to
     * the base URL.
     */
    public interface CallConsoleDeviceDevelopmentCodeApi {
        @POST("console/developmentCode/add")
        Call<BaseResult> add(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("model") String model,
                @Query("projectCode") String projectCode,
                @Query("scheme") String scheme);

        @GET("console/developmentCode/list")
        Call<DevelopmentCodePagination> list(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("keywords") String keywords,
                @Query("page") int page,
                @Query("rows") int rows);

        @GET("console/developmentCode/selectList")
        Call<DevelopmentCodePagination> selectList(
                @Query("openid") String openid,
                @Query("appid") String appid);
    }

}
