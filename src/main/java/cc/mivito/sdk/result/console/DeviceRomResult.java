package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Single ROM; only the base result fields.
 */
public class DeviceRomResult extends BaseResult {

    private static final long serialVersionUID = -3902773906205386330L;

}
