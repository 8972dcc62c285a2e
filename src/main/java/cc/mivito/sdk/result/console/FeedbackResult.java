package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Single feedback record; only the base result fields.
 */
public class FeedbackResult extends BaseResult {

    private static final long serialVersionUID = 3024413096952934701L;

}
