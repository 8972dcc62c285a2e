package cc.mivito.ausdom.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature of a door-unlock request. The camera gets the hash together with the time and the
 * unlock password, and recomputes it to check that the request is for this camera and fresh.
 */
public class Base64Encoder {

    private Base64Encoder() {
    }

    /**
     * Base64 (no line breaks) of HMAC-SHA1 keyed with the unlock password (UTF-8) over the UID
     * followed by the time in seconds as decimal digits, e.g. "ABC123" and 1700000000 sign
     * "ABC1231700000000". The result is 28 characters long.
     */
    public static String sign(String uid, long time, String pwd) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        // A null password throws NullPointerException here.
        mac.init(new SecretKeySpec(pwd.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // The time follows the UID as decimal digits with no separator, so the camera must build
        // the same string.
        byte[] digest = mac.doFinal((uid + time).getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the 28 characters on one line, with no trailing newline.
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
