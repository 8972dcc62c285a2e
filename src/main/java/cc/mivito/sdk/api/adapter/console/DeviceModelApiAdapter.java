/*
 * Wraps the console device-model endpoints: listing models for selection, paged search, reading
 * one model and adding one. Every request is built on the Retrofit interface created in the
 * constructor and handed to the inherited okHttpCall along with the result class it should decode
 * into. Each overload without openId and appId fills them from getOpenId() and getAppId(), so both
 * overloads send identical requests. findAll is built on the paged list call.
 */
package cc.mivito.sdk.api.adapter.console;

import cc.mivito.sdk.api.console.DeviceModelApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.commons.BaseResult;
import cc.mivito.sdk.result.console.DeviceModelPagination;
import cc.mivito.sdk.result.console.DeviceModelResult;
import cc.mivito.sdk.vo.console.DeviceModelVo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 设备模型-接口.<br/>
 */

public class DeviceModelApiAdapter extends BaseAdapter implements DeviceModelApi {
    /**
     * Created once in the constructor and used by every request method. Nothing reassigns it.
     */
    private CallConsoleDeviceModelApi callConsoleDeviceModelApi;

    public DeviceModelApiAdapter(String baseUrl) {
        this.callConsoleDeviceModelApi = build(baseUrl, CallConsoleDeviceModelApi.class);
    }

    /**
     * Only openid is sent here. The selectList endpoint declares no appid parameter.
     */
    public DeviceModelPagination selectList() {
        return selectList(getOpenId());
    }

    @Override
    public DeviceModelPagination selectList(String openId) {
        Call<DeviceModelPagination> call = callConsoleDeviceModelApi.selectList(openId);
        return okHttpCall(call, DeviceModelPagination.class);
    }


    public DeviceModelPagination list(String keywords, int page, int rows) {
        return list(getOpenId(), getAppId(), keywords, page, rows);
    }

    /**
     * 获取全部
     */
    public List<DeviceModelVo> findAll() {
        // Makes one request for page 1 with rows 100 and no keyword, and returns the list from
        // that response only. No further pages are fetched, so anything the server puts after the
        // first page is not included. The getList() call happens directly on the returned object.
        DeviceModelPagination result = list(getOpenId(), getAppId(), null, 1, 100);
        return result.getList();
    }


    @Override
    public DeviceModelPagination list(String openId, String appId, String keywords, int page, int rows) {
        Call<DeviceModelPagination> call = callConsoleDeviceModelApi.list(openId, appId, keywords, page, rows);
        return okHttpCall(call, DeviceModelPagination.class);
    }

    /**
     * flag is sent as the query value "true" or "false". Its meaning is decided by the server.
     */
    public DeviceModelResult detail(long id, boolean flag) {
        return detail(getOpenId(), getAppId(), id, flag);
    }

    @Override
    public DeviceModelResult detail(String openId, String appId, long id, boolean flag) {
        Call<DeviceModelResult> call = callConsoleDeviceModelApi.detail(openId, appId, id, flag);
        return okHttpCall(call, DeviceModelResult.class);
    }

    /**
     * The sixteen arguments are forwarded strictly by position, and ten of them are adjacent ints.
     * Swapping two of them still compiles and sends the values under the wrong query names, so
     * keep this order aligned with the interface.
     */
    public BaseResult add(long developmentCodeId, String model, String type, String description, int remoteWakeup, int remoteUnlock, int wifiConfig, int human, int ptz, int talkBack, int audio, int deviceLogger,int wifiModel,int sensitivityShift) {
        return add(getOpenId(), getAppId(), developmentCodeId, model, type, description, remoteWakeup, remoteUnlock, wifiConfig, human, ptz, talkBack, audio, deviceLogger,wifiModel ,sensitivityShift);
    }

    @Override
    public BaseResult add(String openId, String appId, long developmentCodeId, String model, String type, String description, int remoteWakeup, int remoteUnlock, int wifiConfig, int human, int ptz, int talkBack, int audio, int deviceLogger,int wifiModel,int sensitivityShift) {
        Call<BaseResult> call = callConsoleDeviceModelApi.add(openId, appId, developmentCodeId, model, type, description, remoteWakeup, remoteUnlock, wifiConfig, human, ptz, talkBack, audio, deviceLogger, wifiModel,sensitivityShift);
        return okHttpCall(call, BaseResult.class);
    }


    /**
     * Declares request paths and query names only. The Retrofit instance produced by build
     * supplies the base URL and response conversion.
     */
    public interface CallConsoleDeviceModelApi {
        @GET("console/deviceModel/selectList")
        Call<DeviceModelPagination> selectList(@Query("openid") String openId);

        @GET("console/deviceModel/list")
        Call<DeviceModelPagination> list(@Query("openid") String openId, @Query("appid") String appId, @Query("keywords") String keywords, @Query("page") int page, @Query("rows") int rows);

        @GET("console/deviceModel/detail")
        Call<DeviceModelResult> detail(@Query("openid") String openId, @Query("appid") String appId, @Query("id") long id, @Query("flag") boolean flag);


        /**
         * This is a POST, but every field travels as a URL query parameter and there is no request
         * body. Long description text therefore ends up URL-encoded in the query string.
         */
        @POST("console/deviceModel/add")
        Call<BaseResult> add(@Query("openid") String openId, @Query("appid") String appId, @Query("developmentCodeId") long developmentCodeId, @Query("model") String model, @Query("type") String type, @Query("description") String description, @Query("remoteWakeup") int remoteWakeup, @Query("remoteUnlock") int remoteUnlock, @Query("wifiConfig") int wifiConfig, @Query("human") int human, @Query("ptz") int ptz, @Query("talkBack") int talkBack, @Query("audio") int audio, @Query("deviceLogger") int deviceLogger,@Query("wifiModel") int wifiModel,@Query("sensitivityShift") int sensitivityShift);

    }

}
