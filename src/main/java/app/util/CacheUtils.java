/*
 * Reports and clears the app's cache by walking both the internal and the external cache
 * directory. getCacheSize sums every file length under the two directories and formats the total,
 * while clearCache hands each directory path to ApkUtils.deleteFile.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存的大小与清理
 */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        // sizeOf returns 0 for a null or missing directory, so an absent external cache adds
        // nothing to the sum.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearCache(Context context) {
        ApkUtils.deleteFile(context.getCacheDir().getAbsolutePath(), true);
        File external = context.getExternalCacheDir();
        // The external cache directory can be null, so it is checked before its path is read.
        if (external != null) {
            ApkUtils.deleteFile(external.getAbsolutePath(), true);
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, and also for a directory it cannot read, so
        // that entry counts by its own length; directories are summed by recursing into each
        // child.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * 例如 0 为 "0.00K"，1536 为 "1.50K"，3145728 为 "3.00M"
     */
    private static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each unit is 1024 of the one below: 1536 bytes is 1.5 K, and a size reaches M only from
        // 1024 K on.
        double kb = size / 1024.0;
        if (kb < 1024) {
            return df.format(kb) + "K";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return df.format(mb) + "M";
        }
        return df.format(mb / 1024.0) + "G";
    }
}
