/*
 * Sizes and empties the internal cache dir and, only when external storage is mounted, the
 * external one. Both walks recurse over the file tree. format turns the byte total into a
 * two-decimal string with the largest unit that keeps the value under 1024, up to TB.
 */
package com.welmedor.app.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: the internal cache dir and, when external storage is mounted, the external one.
 */
public class CacheManager {

    /** The size of both cache dirs, e.g. "0B", "12.50KB", "3.20MB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir may still return null while mounted; sizeOf counts that as 0.
        long size = sizeOf(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += sizeOf(context.getExternalCacheDir());
        }
        return format(size);
    }

    /** Deletes everything inside both cache dirs; the dirs themselves stay. */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    /**
     * A directory that can't be listed (listFiles null) counts as 0 bytes instead of failing.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        // A null dir or a plain file (listFiles returns null) has nothing to delete, which ends
        // the recursion at files.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child directory is emptied before deletion, because File.delete fails on a
            // non-empty directory. Failed deletes are ignored.
            deleteChildren(child);
            child.delete();
        }
    }

    private static String format(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Example: 12800 bytes gives 12.5, printed "12.50KB". 3355443 gives 3276.8, then 3.2,
        // printed "3.20MB". Beyond TB the value just grows.
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device locale.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
