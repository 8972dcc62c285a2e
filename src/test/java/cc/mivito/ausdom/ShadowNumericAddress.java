package cc.mivito.ausdom;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's answer to "is this a numeric address": only an IPv4 or IPv6 literal is. Robolectric's own shadow
 * resolves the text, so a host name such as localhost counts as numeric there; the OSS SDK then takes the OSS
 * endpoint for an IP and sends a null Host header. Set for every test in robolectric.properties.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
public class ShadowNumericAddress {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Only four dot-separated groups of one to three digits, or text with a colon, go on. A
        // name such as localhost returns null with no lookup.
        if (address == null || !(address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
