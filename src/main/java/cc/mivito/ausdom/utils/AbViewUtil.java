/*
 * A static helper that cannot be instantiated; it returns the display metrics of the given
 * context's resources.
 */
package cc.mivito.ausdom.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具.
 */
public class AbViewUtil {

    private AbViewUtil() {
    }

    /** The screen's size and density. */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
