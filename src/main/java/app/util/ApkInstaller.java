/*
 * Opens the system package installer for an apk path, and does nothing if the file does not exist.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 调起系统安装器安装下载好的 apk（经 FileProvider 授权读取）
 */
public class ApkInstaller {

    public static void install(Context context, String apkPath) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows a non-Activity context; the read grant lets the installer open the
        // content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match the manifest's provider and the apk must lie under one of its
        // paths, or getUriForFile throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
