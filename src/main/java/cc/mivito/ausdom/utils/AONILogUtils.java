package cc.mivito.ausdom.utils;

import android.util.Log;

/**
 * 日志工具: writes to logcat under one tag, so the app's own lines are easy to filter. A null
 * message is logged as "null".
 */
public class AONILogUtils {

    private static final String TAG = "AONI";

    private AONILogUtils() {
    }

    public static void d(String msg) {
        // String.valueOf keeps a null message from reaching Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
