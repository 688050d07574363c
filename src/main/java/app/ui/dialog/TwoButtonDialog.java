/*
 * Shows a two-button dialog with a title, a scrollable message, and cancel and confirm buttons; it
 * reports the pressed button to a DialogActionListener and then dismisses. Texts set before show
 * are kept in fields and applied in onCreate, and setters called later also update the views.
 * Cancel maps to ACTION_FIRST and confirm to ACTION_SECOND, and the back key and outside touches
 * do not close the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

public class TwoButtonDialog extends BaseDialog implements View.OnClickListener {
    public Context context;

    public TextView titleView;
    public TextView messageView;
    public TextView cancelView;
    public TextView confirmView;

    public String title;
    public String message;
    /**
     * Null means the button keeps the text from the layout; onCreate applies only non-empty
     * values.
     */
    public String cancelText = null;
    public String confirmText = null;

    public DialogActionListener actionListener = null;

    public TwoButtonDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    public TextView getCancelView() {
        return cancelView;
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
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelView != null && !TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmView != null && !TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    /**
     * After creation an empty message hides the view, while a non-empty one shows it again.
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

    public void setListener(DialogActionListener listener) {
        this.actionListener = listener;
    }

    public void setTitleText(String title) {
        this.title = title;
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(this.title);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it can still read the views, and the dialog closes
        // even when no listener is set.
        if (v == cancelView) {
            if (actionListener != null) {
                actionListener.onAction(DialogActionListener.ACTION_FIRST);
            }
            dismiss();
        } else if (v == confirmView) {
            if (actionListener != null) {
                actionListener.onAction(DialogActionListener.ACTION_SECOND);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_confirm_two_btn_view);
        adjustDialogSize();
        setCanceledOnTouchOutside(false);
        // Not cancelable by back key or outside touch, so every close goes through one of the two
        // buttons.
        setCancelable(false);

        titleView = findViewById(R.id.title_tv);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        messageView = findViewById(R.id.msg_tv);
        // Lets a long message scroll inside the TextView.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // onCreate does not hide an empty message; the view keeps the visibility it has in the
        // layout.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        cancelView = findViewById(R.id.cancel_tv);
        cancelView.setOnClickListener(this);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        confirmView = findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }
}
