/*
 * Gives user-account operations (login, logout, registration, token checks and password changes)
 * as blocking calls to a remote HTTP service. The constructor has the base class build a Retrofit
 * proxy of the nested CallUserApi interface for the given base URL and keeps it in callUserApi,
 * which every method shares. Each full method passes its arguments unchanged to the matching proxy
 * method and hands the resulting Call, with the expected result class, to the inherited
 * okHttpCall, returning what it gives back. The shorter overloads fill openid and appid from the
 * inherited getOpenId and getAppId and then delegate to the full version, so both routes send the
 * same request.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.UserApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.UserVoResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 用户接口适配器
 */
public class UserApiAdapter extends BaseAdapter implements UserApi {

    /**
     * Proxy set once in the constructor; every request in this class goes through it.
     */
    private CallUserApi callUserApi;

    public UserApiAdapter(String baseUrl) {
        super();
        this.callUserApi = super.build(baseUrl, CallUserApi.class);
    }

    public BaseResult logout(String accessToken) {
        return this.logout(super.getOpenId(), super.getAppId(), accessToken);
    }

    @Override
    public BaseResult logout(String openid, String appid, String accessToken) {
        // Retrofit turns each argument into a query parameter of a GET to api/v1/user/logout,
        // resolved against the base URL given to the constructor.
        Call<BaseResult> call = this.callUserApi.logout(openid, appid, accessToken);
        // The class argument matches the Call's type parameter, so both must change together if
        // the endpoint's response type changes.
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    public UserVoResult login(String username, String password) {
        return this.login(super.getOpenId(), super.getAppId(), username, password);
    }

    @Override
    public UserVoResult login(String openid, String appid, String username, String password) {
        // Login answers with UserVoResult rather than BaseResult, matching the Call type declared
        // on CallUserApi.login.
        Call<UserVoResult> call = this.callUserApi.login(openid, appid, username, password);
        UserVoResult result = super.okHttpCall(call, UserVoResult.class);
        return result;
    }

    public BaseResult register(String username, String password, String verifyCode) {
        return this.register(super.getOpenId(), super.getAppId(), username, password, verifyCode);
    }

    public BaseResult unsubscribe(String accessToken) {
        return this.unsubscribe(super.getOpenId(), super.getAppId(), accessToken);
    }

    @Override
    public BaseResult unsubscribe(String openid, String appid, String accessToken) {
        Call<BaseResult> call = this.callUserApi.unsubscribe(openid, appid, accessToken);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    @Override
    public BaseResult register(String openid, String appid, String username, String password, String verifyCode) {
        Call<BaseResult> call = this.callUserApi.register(openid, appid, username, password, verifyCode);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    @Override
    public UserVoResult info(String openid, String appid, String accessToken) {
        Call<UserVoResult> call = this.callUserApi.info(openid, appid, accessToken);
        UserVoResult result = super.okHttpCall(call, UserVoResult.class);
        return result;
    }

    @Override
    public UserVoResult refreshToken(String openid, String appid, String refreshToken) {
        // The refresh token goes out under its own query name, refreshToken, not accessToken, and
        // the answer is a UserVoResult.
        Call<UserVoResult> call = this.callUserApi.refreshToken(openid, appid, refreshToken);
        UserVoResult result = super.okHttpCall(call, UserVoResult.class);
        return result;
    }

    @Override
    public BaseResult forgetPassword(String openid, String appid, String to) {
        // The caller's to value is sent under the query name email, as mapped on
        // CallUserApi.forgetPassword.
        Call<BaseResult> call = this.callUserApi.forgetPassword(openid, appid, to);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    @Override
    public UserVoResult changePassword(String openid, String appid, String accessToken, String oldPassword,
            String newPassword) {
        // Old and new passwords travel as two separate query parameters alongside the access
        // token.
        Call<UserVoResult> call = this.callUserApi.changePassword(openid, appid, accessToken, oldPassword, newPassword);
        UserVoResult result = super.okHttpCall(call, UserVoResult.class);
        return result;
    }

    @Override
    public BaseResult validateToken(String openid, String appid, String accessToken) {
        Call<BaseResult> call = this.callUserApi.validateToken(openid, appid, accessToken);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    @Override
    public UserVoResult resetPassword(String openid, String appid, String mobile, String password, String verifyCode) {
        // This call identifies the account by mobile and verifyCode rather than by an access
        // token.
        Call<UserVoResult> call = this.callUserApi.resetPassword(openid, appid, mobile, password, verifyCode);
        UserVoResult result = super.okHttpCall(call, UserVoResult.class);
        return result;
    }

    @Override
    public BaseResult validatePassword(String openid, String appid, String accessToken, String password) {
        Call<BaseResult> call = this.callUserApi.validatePassword(openid, appid, accessToken, password);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    public interface CallUserApi {

        @GET("api/v1/user/changePassword")
        Call<UserVoResult> changePassword(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("accessToken") String accessToken,
                @Query("oldPassword") String oldPassword,
                @Query("newPassword") String newPassword);

        /**
         * The Java parameter name to differs from the query name email; only the annotation
         * decides what is sent.
         */
        @GET("api/v1/user/forgetPassword")
        Call<BaseResult> forgetPassword(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("email") String to);

        @GET("api/v1/user/info")
        Call<UserVoResult> info(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("accessToken") String accessToken);

        @GET("api/v1/user/login")
        Call<UserVoResult> login(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("username") String username,
                @Query("password") String password);

        @GET("api/v1/user/logout")
        Call<BaseResult> logout(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("accessToken") String accessToken);

        @GET("api/v1/user/refreshToken")
        Call<UserVoResult> refreshToken(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("refreshToken") String refreshToken);

        @GET("api/v1/user/register")
        Call<BaseResult> register(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("username") String username,
                @Query("password") String password,
                @Query("verifyCode") String verifyCode);

        @GET("api/v1/user/resetPassword")
        Call<UserVoResult> resetPassword(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("mobile") String mobile,
                @Query("password") String password,
                @Query("verifyCode") String verifyCode);

        @GET("api/v1/user/unsubscribe")
        Call<BaseResult> unsubscribe(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("accessToken") String accessToken);

        @GET("api/v1/user/validatePassword")
        Call<BaseResult> validatePassword(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("accessToken") String accessToken,
                @Query("password") String password);

        @GET("api/v1/user/validateToken")
        Call<BaseResult> validateToken(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("accessToken") String accessToken);
    }

}
