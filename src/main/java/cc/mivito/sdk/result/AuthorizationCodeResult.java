/*
 * Response of the sharing-code call: one string, null until set, added to the inherited code,
 * message and request id.
 */
package cc.mivito.sdk.result;

import cc.mivito.sdk.commons.BaseResult;

/**
 * Sharing code that the QR code carries.
 */
public class AuthorizationCodeResult extends BaseResult {

    private static final long serialVersionUID = 759289347395531774L;

    private String authorizationCode;

    public String getAuthorizationCode () {
        return authorizationCode;
    }

    public void setAuthorizationCode (String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

}
