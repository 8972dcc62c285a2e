/*
 * Wraps the console user endpoints: paged user search, one user's detail, and paged lists of that
 * user's login log and devices. Each method builds a Retrofit call on the interface created in the
 * constructor and returns the inherited okHttpCall result for the given class. The overloads
 * without openId and appId fill them from getOpenId() and getAppId(). The three per-user calls all
 * send their numeric id under the query name "id".
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.UserApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.console.DeviceInfoPagination;
import cc.mivito.sdk.result.console.UserDetailResult;
import cc.mivito.sdk.result.console.UserLoginLogPagination;
import cc.mivito.sdk.result.console.UserPagination;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 用户-接口.<br/>
 */

public class UserApiAdapter extends BaseAdapter implements UserApi {
    /**
     * Assigned once by the constructor and shared by every request method.
     */
    private CallConsoleUserApi callConsoleUserApi;

    public UserApiAdapter(String baseUrl) {
        this.callConsoleUserApi = build(baseUrl, CallConsoleUserApi.class);
    }

    /**
     * A null keywords value is dropped from the query, so the server receives only openid, appid,
     * page and rows.
     */
    public UserPagination list(String keywords, int page, int rows) {
        return list(getOpenId(), getAppId(), keywords, page, rows);
    }

    @Override
    public UserPagination list(String openId, String appId, String keywords, int page, int rows) {
        Call<UserPagination> call = callConsoleUserApi.list(openId, appId, keywords, page, rows);
        return okHttpCall(call, UserPagination.class);
    }

    /**
     * id is sent as the query value "id". The response is decoded as UserDetailResult.
     */
    public UserDetailResult detail(long id) {
        return detail(getOpenId(), getAppId(), id);
    }

    @Override
    public UserDetailResult detail(String openId, String appId, long id) {
        Call<UserDetailResult> call = callConsoleUserApi.detail(openId, appId, id);
        return okHttpCall(call, UserDetailResult.class);
    }

    /**
     * Paged by page and rows as ints. For example, id 7, page 1 and rows 10 sends
     * id=7&page=1&rows=10 along with openid and appid.
     */
    public UserLoginLogPagination loginLogList(long id, int page, int rows) {
        return loginLogList(getOpenId(), getAppId(), id, page, rows);
    }

    @Override
    public UserLoginLogPagination loginLogList(String openId, String appId, long id, int page, int rows) {
        Call<UserLoginLogPagination> call = callConsoleUserApi.loginLogList(openId, appId, id, page, rows);
        return okHttpCall(call, UserLoginLogPagination.class);
    }

    /**
     * Uses the same parameter shape as loginLogList, but the path is deviceList and the result is
     * decoded as DeviceInfoPagination.
     */
    public DeviceInfoPagination deviceList(long id, int page, int rows) {
        return deviceList(getOpenId(), getAppId(), id, page, rows);
    }

    @Override
    public DeviceInfoPagination deviceList(String openId, String appId, long id, int page, int rows) {
        Call<DeviceInfoPagination> call = callConsoleUserApi.deviceList(openId, appId, id, page, rows);
        return okHttpCall(call, DeviceInfoPagination.class);
    }

    /**
     * Argument order in each adapter call must match these declarations, since two adjacent ints,
     * page and rows, would otherwise swap without a compile error.
     */
    public interface CallConsoleUserApi {
        @GET("console/user/list")
        Call<UserPagination> list(@Query("openid") String openId, @Query("appid") String appId, @Query("keywords") String keywords, @Query("page") int page, @Query("rows") int rows);

        @GET("console/user/detail")
        Call<UserDetailResult> detail(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id);

        @GET("console/user/loginLogList")
        Call<UserLoginLogPagination> loginLogList(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id, @Query("page") int page, @Query("rows") int rows);

        @GET("console/user/deviceList")
        Call<DeviceInfoPagination> deviceList(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id, @Query("page") int page, @Query("rows") int rows);

    }

}
