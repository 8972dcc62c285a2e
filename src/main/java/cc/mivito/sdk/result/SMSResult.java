package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Outcome of sending or validating an SMS code; only the base result fields.
 */
public class SMSResult extends BaseResult {

    /**
     * Keep this value; changing it breaks reading serialized instances.
     */
    private static final long serialVersionUID = -3084467533589616066L;

}
