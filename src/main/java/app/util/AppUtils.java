/*
 * Stateless helpers: version and label lookups from PackageManager, clipboard copy, checking for
 * and launching other apps, opening URLs, joining and splitting strings, and drawing QR codes into
 * a Bitmap. Package lookups return defaults ("", 0, false) instead of throwing, and createQrBitmap
 * returns null on failure. openUrl starts its Activity directly, so a URL no app can handle throws
 * ActivityNotFoundException.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 应用信息、剪贴板、打开其他应用与二维码
 */
public class AppUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // The app's own package is normally always found; the null return is only a fallback.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label and replaces whatever was on the clipboard.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names return false without asking PackageManager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // On Android 11 and later, package visibility rules can hide an installed package
            // unless the manifest declares it in queries.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // This is null when the package is missing or has no launcher activity, and then nothing
        // is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 用浏览器打开地址
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this run from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 例如 [1, 5, 9] 与 "," 得到 "1,5,9"
     */
    public static String join(List<?> items, String separator) {
        StringBuilder builder = new StringBuilder();
        // An empty list gives ""; null items are appended as "null", so [1, null] with "," gives
        // "1,null".
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items.get(i));
        }
        return builder.toString();
    }

    /**
     * 按分隔符拆分，得到可修改的列表；空文本得到空列表
     */
    public static List<String> splitToList(String text, String separator) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        // split takes a regex, so separators such as "|" or "." must be escaped; trailing empty
        // parts are dropped, so "a,b,," with "," gives [a, b].
        return new ArrayList<>(Arrays.asList(text.split(separator)));
    }

    /**
     * 生成黑白二维码，失败时返回 null
     */
    public static Bitmap createQrBitmap(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 1 keeps a one-module quiet zone around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            // The matrix is at least width × height, so reading x < width and y < height stays
            // inside it.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: with width 200, the point x=5, y=2 lands at
                    // index 405.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
