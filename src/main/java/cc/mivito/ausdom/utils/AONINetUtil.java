package cc.mivito.ausdom.utils;

import android.content.Context;

import cc.mivito.ausdom.base.AusdomApplication;

/**
 * 网络状态 for callers without a context at hand: the Wi-Fi check uses the application.
 */
public class AONINetUtil {

    private AONINetUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        // Only forwards to HttpUtil.
        return HttpUtil.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected() {
        // Uses the application, so callers need no context of their own.
        return HttpUtil.isWifiConnected(AusdomApplication.getInstance());
    }
}
