/*
 * Shows a non-cancelable progress dialog whose layout is inflated and attached in the constructor
 * rather than in onCreate, so the message, spinner drawable and text size can be changed right
 * after construction. Every constructor funnels into the three-argument one, which calls initView,
 * and the setters rely on the views that initView looks up.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

/**
 * 进度对话框
 *
 **/
public class LoadingDialog extends BaseDialog {

    // 上下文
    private Context context;
    // 进度提示
    private TextView messageTv;
    // 进度条
    private ProgressBar progressBar;

    public LoadingDialog(Context context) {
        this(context, "");
    }

    public LoadingDialog(Context context, String messageStr) {
        this(context, messageStr, R.style.dialog_theme);
    }

    public LoadingDialog(Context context, String messageStr, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView(messageStr);
    }

    /**
     * 初始化视图
     *
     * @param messageStr 进度提示
     */
    public void initView(String messageStr) {
        // 不可关闭
        setCancelable(false);

        // Inflated with no parent, so layout_ attributes on the root view of the layout are not
        // applied; the dialog window sizes it when setContentView attaches it.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_progress, null);
        messageTv = view.findViewById(R.id.ui_progress_tv);
        // Must run after messageTv is assigned; a null or empty message hides the text view
        // instead of leaving a blank line, e.g. the one-argument constructor passes "" so only the
        // spinner shows.
        setMessage(messageStr);
        progressBar = view.findViewById(R.id.ui_progress_pb);
        setContentView(view);
    }

    /**
     * 设置进度样式
     *
     * @param drawable
     */
    public void setProgressDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    /**
     * 设置进度提示
     *
     * @param messageStr 进度提示
     */
    public void setMessage(String messageStr) {
        if (TextUtils.isEmpty(messageStr)) {
            messageTv.setVisibility(View.GONE);
        } else {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(messageStr);
        }
    }

    /**
     * 设置进度提示字号（sp）
     */
    public void setMessageTextSize(int size) {
        // The size is read as scale-independent pixels, so a value of 14 also follows the user's
        // system font scale.
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
