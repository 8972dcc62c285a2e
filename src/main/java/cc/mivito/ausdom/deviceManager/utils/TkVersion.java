package cc.mivito.ausdom.deviceManager.utils;

import android.os.Build;

/**
 * Android version of the running system, as the device layer checks it.
 */
public class TkVersion {

    public static int getSdkInt() {
        // The API level of the device it runs on, not the level the app was built against.
        return Build.VERSION.SDK_INT;
    }
}
