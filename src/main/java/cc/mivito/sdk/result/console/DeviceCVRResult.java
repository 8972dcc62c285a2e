package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Cloud-recording state of a device; only the base result fields.
 */
public class DeviceCVRResult extends BaseResult {

    private static final long serialVersionUID = -1703383811695245934L;

}
