/*
 * Reads and writes app settings in Android SharedPreferences through two routes. Static methods
 * reopen the "TOKEN" file on each call and take an optional default as a varargs argument.
 * saveObject and readObject store any Serializable object as an uppercase hex string of its Java
 * serialization. Instance methods use the file chosen in the constructor and one Editor created
 * there, committing after each setter. The account password is stored only as a salted PBKDF2
 * hash, which isEmailPwd recomputes and compares.
 */
package cc.mivito.ausdom.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cc.mivito.klqlock.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 实现应用的首选项设置工具。主要是读取首选项。
 */
public class SharePreferenceUtil {
    /**
     * Both fields are set once per instance, and every instance setter puts into the same editor
     * and commits it.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    public static final String PREFERENCE_NAME = "TOKEN";
    public static final String AONI_USERVO_ID="userVo_id";
    public static final String AONI_USER_ACCOUNT="email_info";
    public static final String AONI_PLAY_DEVICE_INFO_UID="play_device_info_uid";
    private Context context;

    public static final String AONI_SERVICE_FLAG = "service_flag";
    public static final String AONI_JPUSH_USER_ID = "jpush_user_id";
    public static final String AONI_FIRST_OPEN_APP_SELECT_SERVER= "first_open_app_select_server";

    public static void saveObject(Context context, String saveName, Object obj) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(obj);
            // The serialized bytes are stored as hex text; for example, bytes 0x0A and 0xFF become
            // "0AFF". apply writes to disk asynchronously, unlike the commit used by the other
            // setters.
            editor.putString(saveName, bytesToHexString(bo.toByteArray()));
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(src.length);
        for (byte aSrc : src) {
            // Masking with 0xFF turns signed bytes into 0 to 255, so byte -1 becomes 255 and then
            // "FF". Single-digit values get a leading zero, so 10 becomes "0A".
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }

    public static Object readObject(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
            // Returns null when the key is missing, when it holds an empty string, or when any
            // exception arises while decoding or deserializing it.
            if (sp.contains(key)) {
                String string = sp.getString(key, "");
                if (TextUtils.isEmpty(string)) {
                    return null;
                } else {
                    byte[] stringToBytes = StringToBytes(string);
                    ByteArrayInputStream bi = new ByteArrayInputStream(
                            stringToBytes);
                    ObjectInputStream oi = new ObjectInputStream(bi);
                    return oi.readObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] StringToBytes(String s) {
        byte[] byteArray = null;
        // Upper-casing lets lowercase hex through. An odd length, or any character outside 0-9 and
        // A-F, returns null, and an empty string gives an empty array.
        s = s.toUpperCase().trim();
        int l = s.length();
        if (l % 2 != 0)
            return null;
        else
            byteArray = new byte[l / 2];
        for (int i = 0; i < l; ++i) {
            int num = s.charAt(i);
            // ASCII digits map to 0 to 9, and A to F map to 10 to 15 by subtracting 0x37.
            if (num >= 0x30 && num <= 0x39)
                num -= 0x30;
            else if (num >= 0x41 && num <= 0x46)
                num -= 0x37;
            else
                return null;
            // i now points at the second character of the pair, so i / 2 is the pair's index: i =
            // 1 writes byte 0, and i = 3 writes byte 1. For "FF", num is 15 * 16 + 15 = 255,
            // stored as byte -1.
            ++i;
            num *= 16;
            int num1 = s.charAt(i);
            if (num1 >= 0x30 && num1 <= 0x39)
                num1 -= 0x30;
            else if (num1 >= 0x41 && num1 <= 0x46)
                num1 -= 0x37;
            else
                return null;
            num += num1;
            byteArray[i / 2] = (byte) num;
        }
        return byteArray;
    }

    /**
     * 构造函数。
     *
     * @param context 上下文
     * @param name    首选项设置文件名。
     */
    public SharePreferenceUtil(Context context, String name) {

        // The application context is used for the preferences, while the given context is only
        // kept in the field.
        this.sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = sp.edit();
        this.context = context;
    }

    public SharePreferenceUtil(Context context) {

        // This constructor targets the same TOKEN file as the static methods but leaves the
        // context field null.
        this.sp = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    public static void saveString(Context context, String name, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putString(name, value).commit();
    }

    public static String getString(Context context, String name, String... defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // Only the first default is used. With none, the fallback is an empty string here, false
        // for booleans, and 1 for float, int and long.
        if (defaultValue.length > 0) {
            return sp.getString(name, defaultValue[0]);
        } else {
            return sp.getString(name, "");
        }
    }

    public static void saveBoolean(Context context, String name, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean(name, value).commit();
    }

    public static Boolean getBoolean(Context context, String name, Boolean... defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        if (defaultValue.length > 0) {
            return sp.getBoolean(name, defaultValue[0]);
        } else {
            return sp.getBoolean(name, false);
        }
    }

    public static void saveFloat(Context context, String name, float value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putFloat(name, value).commit();
    }

    public static float getFloat(Context context, String name, float... defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        if (defaultValue.length > 0) {
            return sp.getFloat(name, defaultValue[0]);
        } else {
            return sp.getFloat(name, 1);
        }
    }

    public static void saveInt(Context context, String name, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putInt(name, value).commit();
    }

    public static int getInt(Context context, String name, int... defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        if (defaultValue.length > 0) {
            return sp.getInt(name, defaultValue[0]);
        } else {
            return sp.getInt(name, 1);
        }
    }

    public static void saveLong(Context context, String name, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        sp.edit().putLong(name, value).commit();
    }

    public static long getLong(Context context, String name, long... defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        if (defaultValue.length > 0) {
            return sp.getLong(name, defaultValue[0]);
        } else {
            return sp.getLong(name, 1);
        }
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // Removes every key in TOKEN, including objects saved by saveObject and values written by
        // instances built with the one-argument constructor.
        sp.edit().clear().commit();
    }

    public void setScreen(int type) {
        this.editor.putInt("screen", type);
        this.editor.commit();
    }

    public int getScreen() {
        // Defaults to 0 when unset.
        return this.sp.getInt("screen", 0);
    }

    // 是否是第一次访问。

    public void setIsFirst(boolean first) {
        this.editor.putBoolean("isFirst", first);
        this.editor.commit();
    }

    public boolean getIsFirst() {
        // Reports true until setIsFirst stores a value.
        return this.sp.getBoolean("isFirst", true);
    }

    // 是否使用Wi-Fi。

    public void setWifiUse(String useWifi) {
        this.editor.putString("use_wifi", useWifi);
        this.editor.commit();
    }

    public String getWifiUse() {
        return this.sp.getString("use_wifi", "0");
    }

    // news_push

    public void setNewsPush(boolean isSelect) {
        this.editor.putBoolean("news_push", isSelect);
        this.editor.commit();
    }

    public boolean getNewsPush() {
        return this.sp.getBoolean("news_push", false);
    }

    // email_pwd: the account password is kept only as a random salt and its PBKDF2 hash, in hex
    // as "salt:hash", enough to check it again on this phone.

    public void setEmailPwd(String pwd) {
        // A new random salt on each call means the same password gives a different stored string
        // each time. The stored value is 32 salt hex digits, a colon and 64 hash hex digits, 97
        // characters in all.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        this.editor.putString("email_pwd", bytesToHexString(salt) + ":" + pwdHash(pwd, salt));
        this.editor.commit();
    }

    /** Whether pwd is the saved account password. */
    public boolean isEmailPwd(String pwd) {
        // A missing value becomes "", whose indexOf is -1, and a colon at index 0 also means no
        // salt; either case returns false.
        String saved = this.sp.getString("email_pwd", "");
        int colon = saved.indexOf(':');
        byte[] salt = colon > 0 ? StringToBytes(saved.substring(0, colon)) : null;
        // The password is hashed with the stored salt, and the rebuilt "salt:hash" string must
        // match the saved one exactly. A salt that does not parse as hex also gives false.
        return salt != null && saved.equals(saved.substring(0, colon) + ":" + pwdHash(pwd, salt));
    }

    private static String pwdHash(String pwd, byte[] salt) {
        try {
            // 10000 PBKDF2 iterations with HMAC-SHA1 yield a 256-bit key of 32 bytes, so the hex
            // hash is 64 characters.
            PBEKeySpec spec = new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return bytesToHexString(hash);
        } catch (GeneralSecurityException e) {
            // The checked exception is rethrown unchecked, so setEmailPwd and isEmailPwd declare
            // none and an unavailable algorithm surfaces as a runtime error.
            throw new IllegalStateException(e);
        }
    }

    // lock_pwd

    public void setLockPwd(String lockpwd) {
        this.editor.putString("lock_pwd", lockpwd);
        this.editor.commit();
    }

    public String getLockPwd() {
        // Returns null when no lock password was stored.
        return this.sp.getString("lock_pwd", null);
    }

    // service_flag

    public void setServiceFlag(int statue) {
        this.editor.putInt(AONI_SERVICE_FLAG, statue);
        this.editor.commit();
    }

    public int getServiceFlag() {
        // Returns -1 when no flag was stored.
        return this.sp.getInt(AONI_SERVICE_FLAG, -1);
    }

    // email_info

    public void setEmail(String pwd) {
        this.editor.putString(AONI_USER_ACCOUNT, pwd);
        this.editor.commit();
    }

    public String getEmail() {
        return this.sp.getString(AONI_USER_ACCOUNT, null);
    }

    // accessToken

    public void setUserAccessToken(String accessToken) {
        this.editor.putString("user_accessToken", accessToken);
        this.editor.commit();
    }

    public String getUserAccessToken() {
        return this.sp.getString("user_accessToken", null);
    }

    public void setDisturbType(int type) {
        this.editor.putInt("distrub_type", type);
        this.editor.commit();
    }

    public int getDisturbType() {
        return this.sp.getInt("distrub_type", 0);
    }

    public void setNoticeVoice(int type) {
        this.editor.putInt("notice_voice", type);
        this.editor.commit();
    }

    public int getNoticeVoice() {
        // When unset, the default is the resource id of R.raw.voice_4.
        return this.sp.getInt("notice_voice", R.raw.voice_4);
    }

    public void setUpdateFlag(String tag, boolean state) {
        // The tag is used directly as the key in this file, so it shares the namespace with keys
        // such as isFirst and screen.
        this.editor.putBoolean(tag, state);
        this.editor.commit();
    }

    public boolean getUpdateFlag(String tag) {
        return this.sp.getBoolean(tag, false);
    }

    public void setUserId(String userId) {
        this.editor.putString(AONI_JPUSH_USER_ID, userId);
        this.editor.commit();
    }

    public String getUserId() {
        // Stored under the jpush_user_id key; returns null until setUserId is called.
        return this.sp.getString(AONI_JPUSH_USER_ID, null);
    }
}
