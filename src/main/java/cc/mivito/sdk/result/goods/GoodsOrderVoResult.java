package cc.mivito.sdk.result.goods;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Outcome of creating an order; only the base result fields.
 */
public class GoodsOrderVoResult extends BaseResult {

    private static final long serialVersionUID = -356637613954142533L;

}
