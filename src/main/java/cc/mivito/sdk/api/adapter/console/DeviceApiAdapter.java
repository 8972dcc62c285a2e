/*
 * Drives device administration in a console service: listing and inspecting devices, adding one,
 * reading its online log, bulk import from an uploaded file with a status check, and per-device
 * actions such as revealing a password, changing customer or model, reset and unbind. One Retrofit
 * proxy of CallConsoleDeviceApi is built in the constructor and shared by every method; each full
 * method forwards its arguments, passes the Call to the inherited okHttpCall with the expected
 * result class and returns that result. Shorter overloads take openid and appid from the inherited
 * getters. The import is the only call with a body: the file is streamed as a multipart part named
 * file, while the other values travel in the query string.
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.DeviceApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DeviceInfoPagination;
import cc.mivito.sdk.result.console.DeviceInfoResult;
import cc.mivito.sdk.result.console.DeviceOnlineLogPagination;
import cc.mivito.sdk.result.console.DevicePasswordResult;
import cc.mivito.sdk.result.console.ImportStatusResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

import org.springframework.web.multipart.MultipartFile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 控制台设备API适配器
 */
public class DeviceApiAdapter extends BaseAdapter implements DeviceApi {

    private CallConsoleDeviceApi callConsoleDeviceApi;

    public DeviceApiAdapter(String baseUrl) {
        super();
        // Passes a duration of 20 seconds to the four-argument build, where the other adapters
        // shown use the two-argument form.
        this.callConsoleDeviceApi = super.build(baseUrl, CallConsoleDeviceApi.class, 20L, TimeUnit.SECONDS);
    }

    /**
     * flag is passed through unchanged here and on detail; this code gives it no meaning of its
     * own.
     */
    public DeviceInfoPagination list(String keywords, int page, int rows, boolean flag) {
        return this.list(super.getOpenId(), super.getAppId(), keywords, page, rows, flag);
    }

    @Override
    public DeviceInfoPagination list(String openid, String appid, String keywords, int page, int rows, boolean flag) {
        // page and rows are int here but the proxy declares them long, so Java widens them; the
        // number sent is the same, for example page 3 goes out as page=3.
        Call<DeviceInfoPagination> call = this.callConsoleDeviceApi.list(openid, appid, keywords, page, rows, flag);
        DeviceInfoPagination result = super.okHttpCall(call, DeviceInfoPagination.class);
        return result;
    }

    public DeviceInfoResult detail(long id, boolean flag) {
        return this.detail(super.getOpenId(), super.getAppId(), id, flag);
    }

    @Override
    public DeviceInfoResult detail(String openid, String appid, long id, boolean flag) {
        Call<DeviceInfoResult> call = this.callConsoleDeviceApi.detail(openid, appid, id, flag);
        DeviceInfoResult result = super.okHttpCall(call, DeviceInfoResult.class);
        return result;
    }

    /**
     * productDate is a plain long sent as its decimal digits; this code does not interpret its
     * unit.
     */
    public BaseResult add(long customerId, String sn, String uid, String mac, long modelId, long romId, long productDate, String productLot, String operator) {
        return this.add(super.getOpenId(), super.getAppId(), customerId, sn, uid, mac, modelId, romId, productDate, productLot, operator);
    }

    @Override
    public BaseResult add(String openid, String appid, long customerId, String sn, String uid, String mac, long modelId, long romId, long productDate, String productLot, String operator) {
        // All eleven values, ids included, go out as query parameters of a POST to
        // console/device/add.
        Call<BaseResult> call = this.callConsoleDeviceApi.add(openid, appid, customerId, sn, uid, mac, modelId, romId, productDate, productLot, operator);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    public DeviceOnlineLogPagination onlineLogList(String uid, int page, int rows) {
        return this.onlineLogList(super.getOpenId(), super.getAppId(), uid, page, rows);
    }

    @Override
    public DeviceOnlineLogPagination onlineLogList(String openid, String appid, String uid, int page, int rows) {
        Call<DeviceOnlineLogPagination> call = this.callConsoleDeviceApi.onlineLogList(openid, appid, uid, page, rows);
        DeviceOnlineLogPagination result = super.okHttpCall(call, DeviceOnlineLogPagination.class);
        return result;
    }

    public ImportStatusResult importData(String operator, MultipartFile file) {
        return this.importData(super.getOpenId(), super.getAppId(), operator, file);
    }

    @Override
    public ImportStatusResult importData(String openid, String appid, String operator, MultipartFile file) {
        // createFormData names the part file and puts the client's original filename in its
        // Content-Disposition header. Nothing is read from the file until the request is written.
        // A null file fails here with a NullPointerException before any request is made.
        Call<ImportStatusResult> call = this.callConsoleDeviceApi.importData(openid, appid, operator,
                MultipartBody.Part.createFormData("file", file.getOriginalFilename(), body(file)));
        ImportStatusResult result = super.okHttpCall(call, ImportStatusResult.class);
        return result;
    }

    /** The file's content, read while the request is sent (a read failure fails the call like a network one). */
    private static RequestBody body(final MultipartFile file) {
        // Anonymous RequestBody that adapts the Spring MultipartFile to OkHttp without first
        // loading its bytes into an array.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                // A missing content type yields null, which leaves the part without a Content-Type
                // header instead of calling MediaType.parse with null.
                return file.getContentType() == null ? null : MediaType.parse(file.getContentType());
            }

            @Override
            public long contentLength() {
                // The reported length must equal the number of bytes writeTo produces, since
                // OkHttp uses it to size the part.
                return file.getSize();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A fresh stream is opened on each writeTo and closed by try-with-resources, so if
                // OkHttp writes the body more than once, each write starts again at the beginning
                // of the file.
                try (InputStream in = file.getInputStream()) {
                    sink.writeAll(Okio.source(in));
                }
            }
        };
    }

    public ImportStatusResult importStatus(String filename) {
        return this.importStatus(super.getOpenId(), super.getAppId(), filename);
    }

    @Override
    public ImportStatusResult importStatus(String openid, String appid, String filename) {
        // Pairs with importData: the filename here is a plain query value used to look up an
        // earlier upload, not a new upload.
        Call<ImportStatusResult> call = this.callConsoleDeviceApi.importStatus(openid, appid, filename);
        ImportStatusResult result = super.okHttpCall(call, ImportStatusResult.class);
        return result;
    }

    /**
     * viewPassword, updateCustomerModel, updateCustomer, reset and unbind all take username, uid
     * and ip in addition to the identity pair.
     */
    public DevicePasswordResult viewPassword(String username, String uid, String ip) {
        return this.viewPassword(super.getOpenId(), super.getAppId(), username, uid, ip);
    }

    @Override
    public DevicePasswordResult viewPassword(String openid, String appid, String username, String uid, String ip) {
        Call<DevicePasswordResult> call = this.callConsoleDeviceApi.viewPassword(openid, appid, username, uid, ip);
        DevicePasswordResult result = super.okHttpCall(call, DevicePasswordResult.class);
        return result;
    }

    public BaseResult updateCustomerModel(String username, String uid, String customerModel, String ip) {
        return this.updateCustomerModel(super.getOpenId(), super.getAppId(), username, uid, customerModel, ip);
    }

    @Override
    public BaseResult updateCustomerModel(String openid, String appid, String username, String uid, String customerModel, String ip) {
        Call<BaseResult> call = this.callConsoleDeviceApi.updateCustomerModel(openid, appid, username, uid, customerModel, ip);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    public BaseResult updateCustomer(String username, String uid, long customerId, String ip) {
        return this.updateCustomer(super.getOpenId(), super.getAppId(), username, uid, customerId, ip);
    }

    @Override
    public BaseResult updateCustomer(String openid, String appid, String username, String uid, long customerId, String ip) {
        Call<BaseResult> call = this.callConsoleDeviceApi.updateCustomer(openid, appid, username, uid, customerId, ip);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    @Override
    public BaseResult reset(String openid, String appid, String username, String uid, String ip) {
        Call<BaseResult> call = this.callConsoleDeviceApi.reset(openid, appid, username, uid, ip);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    /**
     * Unlike the other shorter overloads, this one builds the Call itself instead of delegating to
     * reset(openid, appid, ...), so a change to that method does not reach this one.
     */
    public BaseResult reset(String username, String uid, String ip) {
        Call<BaseResult> call = this.callConsoleDeviceApi.reset(super.getOpenId(), super.getAppId(), username, uid, ip);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    @Override
    public BaseResult unbind(String openid, String appid, String username, String uid, String ip) {
        Call<BaseResult> call = this.callConsoleDeviceApi.unbind(openid, appid, username, uid, ip);
        BaseResult result = super.okHttpCall(call, BaseResult.class);
        return result;
    }

    public BaseResult unbind(String username, String uid, String ip) {
        return this.unbind(super.getOpenId(), super.getAppId(), username, uid, ip);
    }

    public interface CallConsoleDeviceApi {
        @POST("console/device/add")
        Call<BaseResult> add(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("customerId") long customerId,
                @Query("sn") String sn,
                @Query("uid") String uid,
                @Query("mac") String mac,
                @Query("modelId") long modelId,
                @Query("romId") long romId,
                @Query("productDate") long productDate,
                @Query("productLot") String productLot,
                @Query("operator") String operator);

        @GET("console/device/detail")
        Call<DeviceInfoResult> detail(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("id") long id,
                @Query("flag") boolean flag);

        @Multipart
        @POST("console/device/importData")
        Call<ImportStatusResult> importData(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("operator") String operator,
                @Part MultipartBody.Part file);

        @GET("console/device/importStatus")
        Call<ImportStatusResult> importStatus(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("filename") String filename);

        /**
         * page and rows are long here, receiving the widened int values from the adapter methods.
         */
        @GET("console/device/list")
        Call<DeviceInfoPagination> list(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("keywords") String keywords,
                @Query("page") long page,
                @Query("rows") long rows,
                @Query("flag") boolean flag);

        @GET("console/device/onlineLogList")
        Call<DeviceOnlineLogPagination> onlineLogList(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("uid") String uid,
                @Query("page") long page,
                @Query("rows") long rows);

        @GET("console/device/reset")
        Call<BaseResult> reset(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("username") String username,
                @Query("uid") String uid,
                @Query("ip") String ip);

        @GET("console/device/unbind")
        Call<BaseResult> unbind(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("username") String username,
                @Query("uid") String uid,
                @Query("ip") String ip);

        /**
         * customerId is sent as a long query value alongside the acting username and ip.
         */
        @POST("console/device/updateCustomer")
        Call<BaseResult> updateCustomer(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("username") String username,
                @Query("uid") String uid,
                @Query("customerId") long customerId,
                @Query("ip") String ip);

        @POST("console/device/updateCustomerModel")
        Call<BaseResult> updateCustomerModel(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("username") String username,
                @Query("uid") String uid,
                @Query("customerModel") String customerModel,
                @Query("ip") String ip);

        @GET("console/device/viewPassword")
        Call<DevicePasswordResult> viewPassword(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("username") String username,
                @Query("uid") String uid,
                @Query("ip") String ip);
    }

}
