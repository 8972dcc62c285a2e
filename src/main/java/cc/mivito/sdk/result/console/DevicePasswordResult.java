/*
 * Response for a device's password: a single string in password, null until set, next to the
 * inherited code and message fields.
 */
package cc.mivito.sdk.result.console;

import cc.mivito.sdk.commons.BaseResult;

/**
 * A device's password with the base result fields.
 */
public class DevicePasswordResult extends BaseResult {

    private static final long serialVersionUID = 4158828495423253211L;

    private String password;

    public String getPassword () {
        return password;
    }

    public void setPassword (String password) {
        this.password = password;
    }
}
