package cc.mivito.ausdom.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cc.mivito.ausdom.base.AusdomApplication;

/**
 * 界面工具: dp conversion, screen height and short toasts. A toast asked for off the main thread
 * is posted to it, since a Toast needs a looper.
 */
public class AONIUIUtils {

    private AONIUIUtils() {
    }

    /** dp to pixels with the screen density, rounded. */
    public static int dip2px(int dp) {
        float density = AusdomApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, final String text) {
        // The application context, so a pending toast does not keep an activity alive.
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
        } else {
            // The toast appears later, after this method has returned.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, Toast.LENGTH_SHORT).show());
        }
    }
}
