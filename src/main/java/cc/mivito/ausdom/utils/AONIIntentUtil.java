package cc.mivito.ausdom.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cc.mivito.ausdom.base.AusdomApplication;

import java.io.File;

/**
 * 系统意图: intents that hand a local file to another app (package installer, video player).
 * From Android 7 a file:// URI may not leave the app, so files under external storage are
 * shared through the app's FileProvider with read permission granted.
 */
public class AONIIntentUtil {

    /** The FileProvider declared in the manifest (paths in res/xml/file_paths.xml). */
    private static final String FILE_PROVIDER = "cc.mivito.ausdom.comelitcam.file_provider";

    private AONIIntentUtil() {
    }

    /** An intent that opens the package installer for the APK at the given file URI. */
    public static Intent getInstallAPKIntent(Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // shareable adds the read grant to this same intent, so the URI and its flag travel
        // together.
        intent.setDataAndType(shareable(AusdomApplication.getInstance(), apkUri, intent),
                "application/vnd.android.package-archive");
        return intent;
    }

    /** Opens the local video file in the phone's video player. */
    public static void intentPlayVideo(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(shareable(context, Uri.fromFile(new File(path)), intent), "video/*");
        // Starting an activity from a non-activity context without NEW_TASK throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AONILogUtils.e("no player for " + path);
        }
    }

    private static Uri shareable(Context context, Uri uri, Intent intent) {
        // Before Android 7, and for any scheme other than file, the URI is passed on as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !"file".equals(uri.getScheme())) {
            return uri;
        }
        try {
            // Throws IllegalArgumentException when the file lies outside the provider's configured
            // paths.
            Uri content = FileProvider.getUriForFile(context, FILE_PROVIDER, new File(uri.getPath()));
            // Without this grant the receiving app cannot open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return content;
        } catch (IllegalArgumentException e) {
            // Not under a shared path (e.g. the app's private files): keep the file URI.
            return uri;
        }
    }
}
