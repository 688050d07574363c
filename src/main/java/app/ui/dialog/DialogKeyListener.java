/*
 * Key callbacks for down, long-press and up; as in Android's key handling, true means the event
 * was handled.
 */
package app.ui.dialog;

import android.view.KeyEvent;

/**
 * 对话框按键监听
 */
public interface DialogKeyListener {

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyLongPress(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
