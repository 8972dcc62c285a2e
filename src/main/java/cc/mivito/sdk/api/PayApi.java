package cc.mivito.sdk.api;

import cc.mivito.sdk.result.goods.AliPayUnifiedorderResponseVoResult;
import cc.mivito.sdk.result.goods.WXPayUnifiedorderResponseVoResult;

/**
 * Creates prepay orders for an existing order. The order id comes from the order that GoodsApi
 * settlement creates.
 */
public interface PayApi {
    /**
     * 生成微信支付预付单
     * @param token
     * @param userId
     * @param orderId 订单id
     * @param title 订单描述
     * @return
     */
    WXPayUnifiedorderResponseVoResult wxpayUnifiedorder(String token, String userId, String orderId, String title);

    /**
     * 生成支付宝预付单
     * @param token
     * @param userId
     * @param orderId 订单id
     * @param title 订单描述
     * @return
     */
    AliPayUnifiedorderResponseVoResult alipayUnifiedorder(String token, String userId, String orderId, String title);
}
