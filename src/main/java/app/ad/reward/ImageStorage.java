/*
 * Resolves the images folder under the app's external files directory and creates it if needed,
 * falling back to internal files storage when external storage is unavailable.
 */
package app.ad.reward;

import android.content.Context;

import java.io.File;

/**
 * 图片的保存目录
 */
public class ImageStorage {

    /**
     * 应用在外部存储上的 images 目录（裁剪应用要写入），以分隔符结尾
     */
    public static String getImageDir(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "images");
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
