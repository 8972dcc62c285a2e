package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Single EOS error log entry; only the base result fields.
 */
public class EosErrorLogResult extends BaseResult {

    private static final long serialVersionUID = -2884341931796814382L;

}
