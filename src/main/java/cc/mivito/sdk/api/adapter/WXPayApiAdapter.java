/*
 * Requests unified orders for two payment channels, WeChat Pay and Alipay, for a given order
 * number. The constructor builds one Retrofit proxy of CallPayApi, and each method forwards
 * openid, appid, accessToken and orderSn to it and returns the channel's own result type from the
 * inherited okHttpCall. These paths sit under goods/ rather than the api/v1/ prefix used by the
 * user and WLAN endpoints.
 */
package cc.mivito.sdk.api.adapter;

import cc.mivito.sdk.api.PayApi;
import cc.mivito.sdk.commons.BaseAdapter;
import cc.mivito.sdk.result.goods.AliPayUnifiedorderResponseVoResult;
import cc.mivito.sdk.result.goods.WXPayUnifiedorderResponseVoResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 支付接口适配器
 */
public class WXPayApiAdapter extends BaseAdapter implements PayApi {

    private CallPayApi callPayApi;

    public WXPayApiAdapter(String baseUrl) {
        super();
        this.callPayApi = super.build(baseUrl, CallPayApi.class);
    }

    @Override
    public WXPayUnifiedorderResponseVoResult wxpayUnifiedorder(String openid, String appid, String accessToken, String orderSn) {
        // The PayApi method is spelled wxpayUnifiedorder while the proxy method is
        // wxPayUnifiedorder; only the @GET path and query names reach the wire.
        Call<WXPayUnifiedorderResponseVoResult> call = this.callPayApi.wxPayUnifiedorder(openid, appid, accessToken, orderSn);
        WXPayUnifiedorderResponseVoResult result = super.okHttpCall(call,WXPayUnifiedorderResponseVoResult.class);
        return result;
    }

    @Override
    public AliPayUnifiedorderResponseVoResult alipayUnifiedorder(String openid, String appid, String accessToken, String orderSn) {
        Call<AliPayUnifiedorderResponseVoResult> call = this.callPayApi.alipayUnifiedorder(openid, appid, accessToken, orderSn);
        AliPayUnifiedorderResponseVoResult result = super.okHttpCall(call,AliPayUnifiedorderResponseVoResult.class);
        return result;
    }

    /**
     * The two methods differ only in path and result type; the four query parameters are
     * identical.
     */
    public interface CallPayApi {

        @GET("goods/alipay/unifiedorder")
        Call<AliPayUnifiedorderResponseVoResult> alipayUnifiedorder(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("accessToken") String accessToken,
                @Query("orderSn") String orderSn);

        @GET("goods/weixin/unifiedorder")
        Call<WXPayUnifiedorderResponseVoResult> wxPayUnifiedorder(
                @Query("openid") String openid,
                @Query("appid") String appid,
                @Query("accessToken") String accessToken,
                @Query("orderSn") String orderSn);
    }
}
