/*
 * Shows a dialog with a title, a text input, a confirm button and an optional close icon, and
 * reports clicks to a DialogActionListener. Callers read the entered text through getEditText,
 * since the dialog itself never reads it. Confirm reports ACTION_SECOND without dismissing, and
 * close reports ACTION_FIRST and then dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

public class EditDialog extends BaseDialog implements View.OnClickListener {

    public Context context;

    public TextView titleView;
    public TextView confirmView;
    public ImageView closeView;
    public EditText editText;

    public boolean closeVisible = false;

    public String title;
    public String content;
    public String confirmText;

    public DialogActionListener actionListener = null;

    public EditDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    /**
     * Returns null until onCreate has run; after confirm, the listener reads the input through it.
     */
    public EditText getEditText() {
        return editText;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * An empty or null text is stored but not applied, so the button keeps its layout text.
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmView != null && !TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    public void setListener(DialogActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Before onCreate this only records the flag, and onCreate makes the icon visible when it is
     * true.
     */
    public void setCloseVisible(boolean visible) {
        closeVisible = visible;
        if (closeView != null) {
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(this.title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            if (actionListener != null) {
                actionListener.onAction(DialogActionListener.ACTION_FIRST);
            }
            dismiss();
        }
        // Confirm does not dismiss, so the listener can check the input and keep the dialog open.
        if (v == confirmView) {
            if (actionListener != null) {
                actionListener.onAction(DialogActionListener.ACTION_SECOND);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_edit_view);
        adjustDialogSize();
        // setCancelable is not called, so, unlike the one-button and two-button dialogs, the back
        // key can still cancel this one.
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);
        if (closeVisible) {
            closeView.setVisibility(View.VISIBLE);
        }

        // The field is assigned here and nowhere else, so getEditText returns null before show.
        editText = findViewById(R.id.content_et);

        confirmView = findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }
}
