/*
 * Keeps a per-device counter in the private "unhandled" preferences file. addAlarm increments it,
 * get reads it with 0 when absent, and clear and clearAll reset it.
 */
package cc.mivito.ausdom.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSharePreferenceUtil {
    private final String name = "unhandled";
    private final SharedPreferences sp;

    public PushSharePreferenceUtil(Context context) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int addAlarm(String deviceId) {
        // Read and write are separate steps; commit writes synchronously before the new count is
        // returned.
        int count = get(deviceId) + 1;
        sp.edit().putInt(deviceId, count).commit();
        return count;
    }

    public int get(String deviceId) {
        return sp.getInt(deviceId, 0);
    }

    public void clear(String deviceId) {
        sp.edit().putInt(deviceId, 0).commit();
    }

    public void clearAll() {
        sp.edit().clear().commit();
    }
}
