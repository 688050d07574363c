/*
 * Creates and immediately shows CustomToast instances from text or string resource ids, returning
 * each one so the caller can act on it later. The resource variants look up the string and
 * delegate to their text counterparts, and showShortToastAsync runs the short variant on a new
 * thread that owns its own Looper.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.toast.CustomToast;

/**
 * Toast统一管理类
 */
public class ToastUtils {

    /**
     * Throws so that the class, which has only static methods, cannot be instantiated even though
     * the constructor is public.
     */
    public ToastUtils() {
        throw new UnsupportedOperationException("不能被实例化");
    }

    public static CustomToast showToastRes(Context context, int stringId, int toastDura) {
        String toastStr = context.getResources().getString(stringId);
        return showToastText(context, toastStr, toastDura);
    }

    public static CustomToast showToastText(Context context, String toastStr, int toastDura) {
        CustomToast ctoast = CustomToast.makeText(context, toastStr, toastDura);
        ctoast.show();

        return ctoast;
    }

    public static CustomToast showLongToastRes(Context context, int stringId) {
        String toastStr = context.getResources().getString(stringId);
        return showLongToastText(context, toastStr);
    }

    public static CustomToast showLongToastText(Context context, String toastStr) {
        CustomToast ctoast = CustomToast.makeText(context, toastStr, Toast.LENGTH_LONG);
        ctoast.show();

        return ctoast;
    }

    public static CustomToast showShortToastRes(Context context, int stringId) {
        String toastStr = context.getResources().getString(stringId);
        return showShortToastText(context, toastStr);
    }

    public static CustomToast showShortToastText(Context context, String toastStr) {
        CustomToast ctoast = CustomToast.makeText(context, toastStr, Toast.LENGTH_SHORT);
        ctoast.show();

        return ctoast;
    }

    public static void showShortToastAsync(final Context context, final String msg) {
        // Each call starts a separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Preparing a Looper lets the toast be made on this new thread. The looper quits
                // once the toast has had its time, which ends the thread.
                Looper.prepare();
                showShortToastText(context, msg);
                // new Handler() binds to the looper prepared above, so Looper.prepare must run
                // before it; Looper.loop then blocks until the posted quit runs.
                new Handler().postDelayed(() -> Looper.myLooper().quitSafely(), 3500);
                Looper.loop();
            }
        }).start();
    }

}
