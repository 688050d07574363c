/*
 * Base class for the app's dialogs. It sizes the window to a capped portrait width and passes key
 * events to an optional DialogKeyListener before the normal Dialog handling.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.util.ScreenUtils;

public abstract class BaseDialog extends Dialog {

    /**
     * Optional; it only observes key events, and any value it returns is ignored.
     */
    public DialogKeyListener listener;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setListener(DialogKeyListener listener) {
        this.listener = listener;
    }

    // 弹框宽度取屏幕宽高中的较小值，且不超过 400dp；高度自适应
    public void adjustDialogSize() {
        // getWindow() is used below, so subclasses call this after setContentView in onCreate.
        int maxWidth = ScreenUtils.dp2px(getContext(), 400.0F);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        // Example: a 1080x2340 px screen at density 3 gives min(1080, 2340) = 1080 and a cap of
        // 1200 px, so the width is 1080; on a wide tablet the 400dp cap wins.
        lp.width = Math.min(width, maxWidth);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null) {
            listener.onKeyDown(keyCode, event);
        }
        // The super result decides whether the event is consumed, whatever the listener did.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (listener != null) {
            listener.onKeyLongPress(keyCode, event);
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (listener != null) {
            listener.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
