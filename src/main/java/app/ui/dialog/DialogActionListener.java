/*
 * Callback for dialog button clicks, with codes naming the button.
 */
package app.ui.dialog;

/**
 * 描述：弹框按钮点击监听事件
 */
public interface DialogActionListener {

    int ACTION_FIRST = 0;
    int ACTION_SECOND = 1;
    int ACTION_THIRD = 2;

    void onAction(int action);
}
