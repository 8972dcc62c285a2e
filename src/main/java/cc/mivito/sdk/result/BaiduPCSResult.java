package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Outcome of binding a Baidu cloud account; only the base result fields.
 */
public class BaiduPCSResult extends BaseResult {

    /**
     * Keep this value; changing it breaks reading serialized instances.
     */
    private static final long serialVersionUID = 2849405660965687542L;

}
