package cc.mivito.ausdom.addCamera.simpleConfig;

import android.util.Log;

import cc.mivito.ausdom.base.AusdomApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The file of Wi-Fi networks used for smart-link setup: SSID to password, one entry per network,
 * kept in the app's private files folder, since it holds router passwords.
 */
public class FileOps {
    private static final String TAG = "FileOps";
    private static final String FILE_NAME = "ssid_passwd.properties";

    /**
     * Brings the file up to date: creates it if missing and records the network held in SCParams
     * (if a setup has set one) with its password, replacing an older password of that network.
     */
    public void UpgradeSsidPasswdFile() {
        File file = getFile();
        Properties entries = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                entries.load(in);
            } catch (IOException e) {
                Log.e(TAG, "read " + file + ": " + e);
            }
        }
        // Only a complete SSID and password pair is recorded. Without one, an existing file is
        // left untouched and a missing one is created empty.
        if (SCParams.ConnectedSSID != null && SCParams.ConnectedPasswd != null) {
            // The SSID is the key, so each network keeps one password.
            entries.setProperty(SCParams.ConnectedSSID, SCParams.ConnectedPasswd);
        } else if (file.exists()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // store writes out the whole set, so every save rewrites the file.
            entries.store(out, null);
        } catch (IOException e) {
            Log.e(TAG, "write " + file + ": " + e);
        }
    }

    private File getFile() {
        // Needs the application instance, which is set in AusdomApplication.onCreate.
        return new File(AusdomApplication.getInstance().getFilesDir(), FILE_NAME);
    }
}
