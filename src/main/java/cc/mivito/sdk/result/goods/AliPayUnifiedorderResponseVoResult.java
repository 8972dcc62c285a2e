package cc.mivito.sdk.result.goods;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Outcome of creating an Alipay prepay order; only the base result fields.
 */
public class AliPayUnifiedorderResponseVoResult extends BaseResult {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = -2756929663550056607L;

}
