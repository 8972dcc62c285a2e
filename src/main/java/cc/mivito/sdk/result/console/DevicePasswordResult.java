package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Outcome of viewing a device password; only the base result fields.
 */
public class DevicePasswordResult extends BaseResult {

    private static final long serialVersionUID = 4158828495423253211L;

}
