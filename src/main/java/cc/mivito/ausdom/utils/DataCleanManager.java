package cc.mivito.ausdom.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理: measures and empties the app's cache folders (internal and external cache dirs, where
 * image loading keeps its files), and removes leftover downloaded installers.
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    /** The size of both cache folders, formatted like "0.0B", "12.5KB" or "3.27MB". */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir gives null when external storage is unavailable, and folderSize
        // counts that as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /** Empties both cache folders; true when everything in them could be deleted. */
    public static boolean clearAllCache(Context context) {
        // Both folders are always tried; a failure in the first does not stop the second from
        // being cleared.
        boolean internal = deleteContents(context.getCacheDir());
        boolean external = deleteContents(context.getExternalCacheDir());
        return internal && external;
    }

    /**
     * Removes app data that is only left over: installer APKs downloaded for an app update, in the
     * app's folder on external storage and in its private files.
     */
    public static void cleanApplicationData(Context context) {
        // getDownloadApkFileDir("") is the Apk folder plus a separator, and it creates the folder
        // if it is missing.
        deleteApks(new File(FileUtils.getDownloadApkFileDir("")));
        deleteApks(context.getFilesDir());
    }

    private static void deleteApks(File dir) {
        // listFiles gives null when the path is not a readable directory.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only files ending in .apk, in any case. Subfolders are left alone.
            if (f.isFile() && f.getName().toLowerCase().endsWith(".apk")) {
                f.delete();
            }
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    /** Deletes what the folder holds, keeping the folder itself. */
    private static boolean deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // A folder must be emptied before delete can remove it.
                if (f.isDirectory()) {
                    ok &= deleteContents(f);
                }
                // Once any deletion fails, ok stays false, but the remaining files are still
                // tried.
                ok &= f.delete();
            }
        }
        return ok;
    }

    private static String formatSize(long size) {
        // Units step by 1024: 1536 bytes gives "1.5KB".
        double kb = size / 1024.0;
        if (kb < 1) {
            // Below 1 KB the byte count is printed as a double, so 0 gives "0.0B".
            return (double) size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return round(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return round(mb) + "MB";
        }
        return round(gb) + "GB";
    }

    private static String round(double value) {
        // Two decimals, rounded half up, trailing zeros dropped: 3.2699 gives "3.27", and 2.0
        // gives "2".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
