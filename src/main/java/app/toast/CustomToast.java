/*
 * Wraps a system Toast built from the application context, so it can be created from any Context
 * without keeping that Context.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用统一的提示，包装系统 Toast
 */
public class CustomToast {

    public Toast toast;

    public CustomToast(Toast toast) {
        this.toast = toast;
    }

    public static CustomToast makeText(Context context, String text, int duration) {
        return new CustomToast(Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public void show() {
        toast.show();
    }
}
