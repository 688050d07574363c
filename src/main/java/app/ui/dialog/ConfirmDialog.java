/*
 * Shows a one-button confirmation dialog with a title, a scrollable message, a confirm button and
 * an optional close icon, and reports clicks to a DialogActionListener. Text set before show is
 * kept in fields and applied in onCreate; setters called later also update the views directly.
 * Close reports ACTION_FIRST and dismisses, while confirm reports ACTION_SECOND and leaves the
 * dialog open, so the listener has to dismiss it.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    public Context context;

    public TextView titleView;
    public TextView messageView;
    public TextView confirmView;
    public ImageView closeView;

    /**
     * onCreate only makes the icon visible when this is true; otherwise it keeps the visibility
     * set in the layout.
     */
    public boolean closeVisible = false;

    public String title;
    public String message;
    public String confirmText;

    public DialogActionListener actionListener = null;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * An empty or null text is stored but not applied, so the button keeps its current text.
     */
    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmView != null && !TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    /**
     * Unlike the title and button setters, an empty message hides the message view after creation.
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(this.message);
        }
    }

    /**
     * Overloads BaseDialog.setListener, which takes a key listener; the two parameter types are
     * different, so both stay available.
     */
    public void setListener(DialogActionListener listener) {
        this.actionListener = listener;
    }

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
        // No dismiss here: the dialog stays open until the listener or the close icon closes it.
        if (v == confirmView) {
            if (actionListener != null) {
                actionListener.onAction(DialogActionListener.ACTION_SECOND);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_confirm_one_btn_view);
        adjustDialogSize();
        setCanceledOnTouchOutside(false);
        // Back key and outside touches do not cancel, so the close icon or the listener are the
        // only ways out.
        setCancelable(false);

        titleView = findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);
        if (closeVisible) {
            closeView.setVisibility(View.VISIBLE);
        }

        messageView = findViewById(R.id.msg_tv);
        // Lets a message longer than the view scroll inside the TextView.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        confirmView = findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }
}
