/*
 * Builds the two system Intents for getting a picture: getPickIntent opens a gallery picker, and
 * getCropIntent sends an image Uri to a crop activity that writes a JPEG to a file instead of
 * returning pixels. The Uri from the pick result can be passed to getCropIntent together with an
 * output path, such as one under ImageStorage.getImageDir.
 */
package app.ad.reward;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选图与裁剪的系统 Intent
 */
public class ImagePickHelper {

    public static Intent getPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 裁剪为 aspectX:aspectY、outputX × outputY 像素的 JPEG，写到 outPath
     */
    public static Intent getCropIntent(Uri source, String outPath, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // The crop activity runs in another app, so it needs a read grant on the source Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is not put in the result Intent; the caller
        // reads it from outPath after a successful result.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
