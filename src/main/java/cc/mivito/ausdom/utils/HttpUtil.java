/*
 * Both checks read the single active network from the system connectivity service and test whether
 * it is connected. The Wi-Fi check also tests the network type, so a phone on mobile data only
 * counts as available but not as on Wi-Fi.
 */
package cc.mivito.ausdom.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态: whether the phone has a connected network, and whether that network is Wi-Fi.
 */
public class HttpUtil {

    private HttpUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Looks the service up through the application context, so any context the caller passes
        // gives the same result.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both come back as null, which both checks read
        // as false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
