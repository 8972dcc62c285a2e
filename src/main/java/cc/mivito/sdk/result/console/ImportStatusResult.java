package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;

/**
 * State of a device import task; only the base result fields.
 */
public class ImportStatusResult extends BaseResult {

    private static final long serialVersionUID = 1930037260199133437L;

}
