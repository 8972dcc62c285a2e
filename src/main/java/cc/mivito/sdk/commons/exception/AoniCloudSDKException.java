/*
 * Unchecked exception for SDK errors, so callers need not declare or catch it.
 */
package cc.mivito.sdk.commons.exception;

public class AoniCloudSDKException extends RuntimeException {

    public AoniCloudSDKException () {
        super ();
    }

    public AoniCloudSDKException (String message) {
        super (message);
    }
}
