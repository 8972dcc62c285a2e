package cc.mivito.sdk.result.goods;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Outcome of creating an order: the order number that the payment calls take.
 */
public class GoodsOrderVoResult extends BaseResult {

    private static final long serialVersionUID = -356637613954142533L;

    /**
     * Null until set; check that the code is 0 before passing it to payment.
     */
    private String orderSn;

    public String getOrderSn () {
        return orderSn;
    }

    public void setOrderSn (String orderSn) {
        this.orderSn = orderSn;
    }
}
