package cc.mivito.sdk.result.goods;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Outcome of creating a WeChat Pay prepay order; only the base result fields.
 */
public class WXPayUnifiedorderResponseVoResult extends BaseResult {

    /**
     * Keep this value; changing it makes serialized instances unreadable.
     */
    private static final long serialVersionUID = -474111338354776946L;

}
