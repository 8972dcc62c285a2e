/*
 * Wraps the console ROM endpoints: listing ROMs of one model, paged search, detail, creating a ROM
 * record, recording its uploaded file's name and size, and publishing it. Each method builds a
 * Retrofit call on the interface created in the constructor and returns what the inherited
 * okHttpCall yields for the given result class. Overloads without openId and appId take them from
 * getOpenId() and getAppId(). The last three operations are all POSTs whose data travels as query
 * parameters, and saveFileInfo and publish identify their ROM by romId.
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.DeviceRomApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DeviceRomPagination;
import cc.mivito.sdk.result.console.DeviceRomResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * ROM-接口.<br/>
 */

public class DeviceRomApiAdapter extends BaseAdapter implements DeviceRomApi {
    private CallConsoleDeviceRomApi callConsoleDeviceRomApi;

    public DeviceRomApiAdapter(String baseUrl) {
        this.callConsoleDeviceRomApi = build(baseUrl, CallConsoleDeviceRomApi.class);
    }

    /**
     * modelId limits the list to ROMs of one device model. It is sent as the modelId query value.
     */
    public DeviceRomPagination selectList(long modelId) {
        return selectList(getOpenId(), getAppId(), modelId);
    }

    @Override
    public DeviceRomPagination selectList(String openId, String appId, long modelId) {
        Call<DeviceRomPagination> call = callConsoleDeviceRomApi.selectList(openId, appId, modelId);
        return okHttpCall(call, DeviceRomPagination.class);
    }

    /**
     * Unlike the other paged lists here, this one also sends flag, as "true" or "false". A null
     * keywords value is left out of the query.
     */
    public DeviceRomPagination list(String keywords, int page, int rows, boolean flag) {
        return list(getOpenId(), getAppId(), keywords, page, rows, flag);
    }

    @Override
    public DeviceRomPagination list(String openId, String appId, String keywords, int page, int rows, boolean flag) {
        Call<DeviceRomPagination> call = callConsoleDeviceRomApi.list(openId, appId, keywords, page, rows, flag);
        return okHttpCall(call, DeviceRomPagination.class);
    }

    /**
     * The id here is sent as the query name "id", while saveFileInfo and publish name their ROM id
     * "romId".
     */
    public DeviceRomResult detail(long id, boolean flag) {
        return detail(getOpenId(), getAppId(), id, flag);
    }

    @Override
    public DeviceRomResult detail(String openId, String appId, long id, boolean flag) {
        Call<DeviceRomResult> call = callConsoleDeviceRomApi.detail(openId, appId, id, flag);
        return okHttpCall(call, DeviceRomResult.class);
    }


    /**
     * mustUpgrade and minimumBuild are forwarded unchanged. For example, false and 0 become
     * mustUpgrade=false&minimumBuild=0 in the URL.
     */
    public BaseResult add(long modelId, String version, String changes, boolean mustUpgrade, int minimumBuild, String username, String ip) {
        return add(getOpenId(), getAppId(), modelId, version, changes, mustUpgrade, minimumBuild, username, ip);
    }

    @Override
    public BaseResult add(String openId, String appId, long modelId, String version, String changes, boolean mustUpgrade, int minimumBuild, String username, String ip) {
        Call<BaseResult> call = callConsoleDeviceRomApi.add(openId, appId, modelId, version, changes, mustUpgrade, minimumBuild, username, ip);
        return okHttpCall(call, BaseResult.class);
    }

    /**
     * Only the file's name and byte size are sent, as query values. No file content goes through
     * this call.
     */
    public BaseResult saveFileInfo(long romId, String fileName, long fileSize, String username, String ip) {
        return saveFileInfo(getOpenId(), getAppId(), romId, fileName, fileSize, username, ip);
    }

    @Override
    public BaseResult saveFileInfo(String openId, String appId, long romId, String fileName, long fileSize, String username, String ip) {
        Call<BaseResult> call = callConsoleDeviceRomApi.saveFileInfo(openId, appId, romId, fileName, fileSize, username, ip);
        return okHttpCall(call, BaseResult.class);
    }

    /**
     * username and ip go with the request like in add and saveFileInfo. A null value for either is
     * dropped from the query rather than sent empty.
     */
    public BaseResult publish(long romId, String username, String ip) {
        return publish(getOpenId(), getAppId(), romId, username, ip);
    }

    @Override
    public BaseResult publish(String openId, String appId, long romId, String username, String ip) {
        Call<BaseResult> call = callConsoleDeviceRomApi.publish(openId, appId, romId, username, ip);
        return okHttpCall(call, BaseResult.class);
    }


    /**
     * Parameter positions here must stay matched with the adapter calls above, since the methods
     * are only ever called positionally.
     */
    public interface CallConsoleDeviceRomApi {
        @GET("console/deviceRom/selectList")
        Call<DeviceRomPagination> selectList(@Query("openid") String openId, @Query("appid") String appId, @Query("modelId") long modelId);

        @GET("console/deviceRom/list")
        Call<DeviceRomPagination> list(@Query("openid") String openId, @Query("appid") String appId, @Query("keywords") String keywords, @Query("page") int page, @Query("rows") int rows, @Query("flag") boolean flag);

        @GET("console/deviceRom/detail")
        Call<DeviceRomResult> detail(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id, @Query("flag") boolean flag);

        /**
         * This POST has no body; version, changes and the flags all go in the query string.
         */
        @POST("console/deviceRom/add")
        Call<BaseResult> add(@Query("openid") String openId, @Query("appid") String appId, @Query("modelId") long modelId, @Query("version") String version, @Query("changes") String changes, @Query("mustUpgrade") boolean mustUpgrade, @Query("minimumBuild") int minimumBuild, @Query("username") String username, @Query("ip") String ip);

        @POST("console/deviceRom/saveFileInfo")
        Call<BaseResult> saveFileInfo(@Query("openid") String openId, @Query("appid") String appId, @Query("romId") long romId, @Query("fileName") String fileName, @Query("fileSize") long fileSize, @Query("username") String username, @Query("ip") String ip);

        /**
         * publish sends the same openid, appid, username and ip set as saveFileInfo, keyed by
         * romId.
         */
        @POST("console/deviceRom/publish")
        Call<BaseResult> publish(@Query("openid") String openId, @Query("appid") String appId, @Query("romId") long romId, @Query("username") String username, @Query("ip") String ip);

    }

}
