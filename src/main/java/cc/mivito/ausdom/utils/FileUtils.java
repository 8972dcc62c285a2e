package cc.mivito.ausdom.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cc.mivito.ausdom.common.AONIConstant;
import cc.mivito.klqlock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具. The app keeps its files in its folder AONIConstant.PIC_FILE on external storage:
 * <pre>
 *   Image/&lt;device serial&gt;/IMG_yyyyMMdd_HHmmss.jpg     snapshots
 *   Video/&lt;device serial&gt;/VIDEO_yyyyMMdd_HHmmss.mp4   recordings (.tmp while recording)
 *   Thumbnail/&lt;device serial&gt;.jpg                      last frame shown in the device list
 *   Download/&lt;device UID&gt;/&lt;date&gt;/...                 videos downloaded from the cloud
 *   Apk/...                                          app update installers
 * </pre>
 * The folder getters create their folder when it is missing.
 */
public class FileUtils {

    /** Type 2 is an alarm (it comes with a recording), 8 a firmware upgrade. */
    private static final int TYPE_ALARM = 2;
    private static final int TYPE_UPGRADE = 8;

    private FileUtils() {
    }

    // ---- storage ----

    /** Whether external storage is mounted. */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether external storage is mounted and the app's folder exists (or can be made) and is writable. */
    public static boolean isCanUseSD() {
        if (!hasSDCard()) {
            return false;
        }
        File dir = new File(AONIConstant.PIC_FILE);
        // mkdirs runs only when the folder is missing; canWrite is checked either way.
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    // ---- folders ----

    public static String getImageFileDir() {
        return dir(AONIConstant.PIC_FILE + File.separator + "Image");
    }

    public static String getVideoFileDir() {
        return dir(AONIConstant.PIC_FILE + File.separator + "Video");
    }

    public static String getThumbnailFileDir() {
        return dir(AONIConstant.PIC_FILE + File.separator + "Thumbnail");
    }

    /** The device's thumbnail, named after its serial as saved by the live view. */
    public static String getThumbnailFilePath(String deviceSn) {
        // Building the path also creates the Thumbnail folder.
        return getThumbnailFileDir() + File.separator + deviceSn + ".jpg";
    }

    /** Folder for the cloud videos of one device and day, ending with a separator. */
    public static String getDownloadVideoFileDir(String uid, String date) {
        // uid and date become folder names exactly as given, so a separator inside either adds a
        // folder level.
        return dir(AONIConstant.PIC_FILE + File.separator + "Download" + File.separator + uid
                + File.separator + date) + File.separator;
    }

    /** Path of the named file in the installer download folder. */
    public static String getDownloadApkFileDir(String fileName) {
        // With "" this is the folder path ending in a separator.
        return dir(AONIConstant.PIC_FILE + File.separator + "Apk") + File.separator + fileName;
    }

    private static String dir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even when the folder
            // could not be made.
            dir.mkdirs();
        }
        return path;
    }

    // ---- names ----

    /**
     * A file name stamped with the current time: "IMG" gives IMG_yyyyMMdd_HHmmss.jpg; "VIDEO"
     * gives VIDEO_yyyyMMdd_HHmmss.tmp, a recording in progress that is renamed to .mp4 when it
     * stops.
     */
    public static String getFileNameWithTime(String prefix) {
        // Locale.US keeps the digits Western whatever the phone's language. Two names made in the
        // same second with the same prefix are equal.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // Every prefix other than "VIDEO" gets .jpg.
        return prefix + "_" + time + ("VIDEO".equals(prefix) ? ".tmp" : ".jpg");
    }

    /** The path with its suffix oldSuffix (without dot) replaced by newSuffix; others unchanged. */
    public static String changeFileSuffix(String path, String oldSuffix, String newSuffix) {
        if (path == null || !path.endsWith("." + oldSuffix)) {
            return path;
        }
        // Only the suffix is cut and the dot is kept: ("a.tmp", "tmp", "mp4") gives "a.mp4".
        return path.substring(0, path.length() - oldSuffix.length()) + newSuffix;
    }

    // ---- files ----

    public static boolean fileExist(String path) {
        // False when the path is a folder.
        return path != null && new File(path).isFile();
    }

    public static void delFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void FileReName(String oldPath, String newPath) {
        if (oldPath == null || newPath == null || oldPath.equals(newPath)) {
            return;
        }
        File from = new File(oldPath);
        if (from.exists()) {
            // Nothing reports whether renameTo succeeded; check fileExist(newPath) where it
            // matters.
            from.renameTo(new File(newPath));
        }
    }

    /** Deletes the unfinished recordings (*.tmp) left in the folder. */
    public static void tmpSuffixFileDel(String dirPath) {
        // listFiles is null when the folder is missing or unreadable, and then nothing is deleted.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only .tmp files go; finished .mp4 recordings and other files stay.
            if (f.isFile() && f.getName().endsWith(".tmp")) {
                f.delete();
            }
        }
    }

    /** Writes the bitmap as a JPEG to fileName, creating its folder; true when written. */
    public static boolean saveImage(Context context, String fileName, Bitmap bitmap) {
        File file = new File(fileName);
        File parent = file.getParentFile();
        // FileOutputStream fails when the folder is missing, so the folder is made first.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100. try-with-resources closes the stream whether or not compress
            // succeeds.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Text of a fixed-size field sent by the camera: the bytes before the first 0. */
    public static String getString(byte[] data) {
        int len = 0;
        // Stops at the first 0 or at the array's end, so a field filled to its last byte is read
        // whole.
        while (len < data.length && data[len] != 0) {
            len++;
        }
        // Bytes that are not valid UTF-8 become replacement characters rather than an error.
        return new String(data, 0, len, StandardCharsets.UTF_8);
    }

    // ---- media store ----

    /** The media-store id of the video at path, or -1 when the media store does not list it. */
    public static int getVideoUriByPath(Uri uri, Activity activity, String path) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + " = ?",
                new String[]{path}, null)) {
            // The cursor may be null, and only the first match is read.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException, such as a missing permission, ends in -1, the same result as
            // not being listed.
            AONILogUtils.e("media store query failed: " + e);
        }
        return -1;
    }

    /** Exports the video to the phone's gallery by listing it in the media store (once). */
    public static void addVideoGallery(Activity activity, String path) {
        // Skipped when the path is already listed, so repeated exports make no duplicate entries.
        if (getVideoUriByPath(null, activity, path) != -1) {
            return;
        }
        File file = new File(path);
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, name);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, as the media store expects.
        values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // getVideoUriByPath later matches on this DATA path.
        values.put(MediaStore.Video.Media.DATA, path);
        try {
            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            AONILogUtils.e("media store insert failed: " + e);
        }
    }

    // ---- event texts ----

    /** The name of a device-log or push event type. */
    public static String intTypeToString(Context context, int type) {
        switch (type) {
            case TYPE_ALARM:
                return context.getString(R.string.util_event_alarm);
            case TYPE_UPGRADE:
                return context.getString(R.string.util_event_upgrade);
            default:
                // Unknown types show their number through the text's format argument.
                return context.getString(R.string.util_event_other, type);
        }
    }

    /**
     * The text of an event's status: for an alarm 0 is motion and 1 a person detected; for an
     * upgrade 0 is success and anything else failure.
     */
    public static String intStatusToString(Context context, int type, int status) {
        if (type == TYPE_ALARM) {
            if (status == 0) {
                return context.getString(R.string.util_status_motion);
            } else if (status == 1) {
                return context.getString(R.string.util_status_human);
            }
        } else if (type == TYPE_UPGRADE) {
            // Any non-zero upgrade status counts as a failure.
            return context.getString(status == 0 ? R.string.util_status_upgrade_ok : R.string.util_status_upgrade_failed);
        }
        // Reached by an alarm status other than 0 or 1, and by every type except alarm and
        // upgrade.
        return context.getString(R.string.util_status_other, status);
    }
}
