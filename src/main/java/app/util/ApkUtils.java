/*
 * Deletes a file or a whole directory tree, children first, because File.delete fails on a
 * non-empty directory.
 */
package app.util;

import java.io.File;

/**
 * 删除下载的安装包
 */
public class ApkUtils {

    /**
     * @param path      文件或目录
     * @param keepSelf  为 true 时只清空目录，保留目录本身
     */
    public static void deleteFile(String path, boolean keepSelf) {
        if (path == null) {
            return;
        }
        delete(new File(path), keepSelf);
    }

    private static void delete(File file, boolean keepSelf) {
        // listFiles returns null for a plain file or an unreadable directory, so recursion stops
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, false);
            }
        }
        if (!keepSelf) {
            // Failed deletions are ignored, so files that could not be removed are left behind
            // silently.
            file.delete();
        }
    }
}
