package cc.mivito.ausdom.common;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量
 */
public class AONIConstant {

    /**
     * true for a release build against the production servers.
     */
    public static final boolean online = true;

    /**
     * The app's folder on external storage.
     */
    public static final String PIC_FILE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Ausdom";

    public static final String PrivacyPolicy_url = "file:///android_asset/privacyPolicy.html";
    public static final String UserAgreement_url = "file:///android_asset/userAgreement.html";
}
