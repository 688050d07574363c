/*
 * Wraps Context and Environment calls for app directories and measures free space with StatFs.
 * Both size methods multiply the block size by the available block count, choosing the long
 * getters from API 18 on and the int ones before that; getExternalStoragePath supplies the root
 * they compare against or measure.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    // 获得缓存所在的目录
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    // 获得文件夹所在的目录，传递一个文件夹的名称
    public static File getDir(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE);
    }

    public static File getFilesDir(Context context){
        return context.getFilesDir();
    }

    /**
     * 可用空间大小
     * @return 「Byte」
     */
    public static long getAvailableInternalSize() {
        // 只有存储卡可用时，才返回正确值
        if (isExternalStorageMounted()) {
            // The filesystem measured here is the external storage root; while it is not mounted
            // the method returns 0.
            StatFs sf = new StatFs(getExternalStoragePath());
            long blockSize;
            long availCount;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = sf.getBlockSizeLong();
                availCount = sf.getAvailableBlocksLong();
            } else {
                blockSize = sf.getBlockSize();
                availCount = sf.getAvailableBlocks();
            }
            // Example: 4096-byte blocks with 1,000,000 available gives 4,096,000,000 bytes, which
            // needs the long result.
            return blockSize * availCount;
        }
        return 0;
    }

    public static long getAvailableSize(String path) {
        // The external path ends with a separator, so only paths inside that directory match; any
        // other path is measured against the data directory.
        if (path.startsWith(getExternalStoragePath())) {
            path = getExternalStoragePath();
        } else {
            path = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs sf = new StatFs(path);
        long blockSize;
        long availCount;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = sf.getBlockSizeLong();
            availCount = sf.getAvailableBlocksLong();
        } else {
            blockSize = sf.getBlockSize();
            availCount = sf.getAvailableBlocks();
        }
        return blockSize * availCount;
    }

    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    public static File getExternalCacheDir(Context context) {
        // Returns null while external storage is not mounted, so callers must handle a missing
        // directory.
        if (isExternalStorageMounted()) {
            return context.getExternalCacheDir();
        }
        return null;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
