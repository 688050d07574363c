/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a plain dialog
 * lists the app's buttons, and a share reports success. Only the members that the app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public final Bitmap bitmap;
    public UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
