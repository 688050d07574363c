/*
 * Shows update notes and lets the user either confirm through UpdateListener or download and
 * install the APK. onCreate chooses between two button setups; the progress button hands the
 * dialog's DownloadListener to the owner's startDownload, and its callbacks drive updateProgress,
 * resetButton and installApk. Once installApk has run, the downloading flag makes further taps on
 * the progress button install the file at apkPath plus apkName instead of downloading again.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.util.ApkInstaller;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.UpdateBean;
import com.valmeren.box.dnsw.views.progressbar.ProgressButton;

import app.http.error.DownloadError;
import lib.net.listener.DownloadListener;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.io.File;

/**
 * @des 更新提示对话框
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleTv;
    private TextView messageTv;
    private TextView cancelTv;
    private UpdateListener listener = null;
    private Context context;
    private TextView confirmTv;
    private ProgressButton progressBtn;
    private View buttonLayout;
    private UpdateBean updateInfo;
    /**
     * Set to true only in installApk; while false a tap on the progress button starts a download,
     * once true it installs.
     */
    private boolean downloading = false;

    public UpdateDialog(Context context, UpdateBean updateInfo) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.updateInfo = updateInfo;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * progressBtn is assigned in onCreate, so this may only be called after the dialog has been
     * created.
     */
    public void updateProgress(int progress) {
        progressBtn.setProgress(progress);
        progressBtn.setText(progress + "%");
    }

    @Override
    public void onClick(View view) {
        if (view == cancelTv) {
            dismiss();
        } else if (view == confirmTv) {
            if (listener != null) {
                listener.onConfirm();
            }
            // The listener runs before dismiss, so it sees the dialog still showing.
            dismiss();
        } else if (view == progressBtn) {
            if (downloading) {
                // 下载完成
                ApkInstaller.install(context, updateInfo.getApkPath() + File.separator + updateInfo.getApkName());
            } else {
                // 开始下载
                progressBtn.setEnabled(false);
                // The button was disabled just above, so repeated taps cannot start a second
                // download until onError resets it or installApk enables it again.
                if (listener != null) {
                    listener.startDownload(downloadListener);
                }
            }
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onError(DownloadError error) {
            // After the toast, resetButton re-enables the button so the user can try the download
            // again.
            ToastUtils.showShortToastText(context, "下载失败");
            resetButton();
        }

        @Override
        public void onProgress(long written, long total, boolean done) {
            // Multiplying before dividing keeps precision in long arithmetic: written 512 of total
            // 2048 gives 51200 / 2048 = 25, shown as "25%".
            int progress = (int) (written * 100 / total);
            updateProgress(progress);
            if (done) {
                // 下载完毕
                installApk();
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(String result) {

        }
    };

    /**
     * The file path is apkPath and apkName joined with the platform separator, the same path the
     * progress button uses for later taps.
     */
    public void installApk() {
        progressBtn.setEnabled(true);
        progressBtn.setText("立即安装");
        downloading = true;
        ApkInstaller.install(context, updateInfo.getApkPath() + File.separator + updateInfo.getApkName());
    }

    public void resetButton() {
        progressBtn.reset();
        progressBtn.setEnabled(true);
        progressBtn.setText("立即下载");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_view);
        adjustDialogSize();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        titleTv = findViewById(R.id.title_tv);
        messageTv = findViewById(R.id.msg_tv);
        // Lets long release notes scroll inside the text view; empty notes leave the layout's
        // default text.
        messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (!TextUtils.isEmpty(updateInfo.getVersionInfo())) {
            messageTv.setText(Html.fromHtml(updateInfo.getVersionInfo()));
        }
        buttonLayout = findViewById(R.id.btn_layout);
        cancelTv = findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        confirmTv = findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
        progressBtn = findViewById(R.id.progress_btn);
        progressBtn.setOnClickListener(this);
        // 根据是否强制更新及版本差，显示按钮布局或下载进度按钮
        int currentCode = AppUtils.getVersionCode(context);
        // E.g. isConstraint 1 with the app at version code 10: a new code of 11 gives a difference
        // of 1 and shows the cancel/confirm pair, while 13 gives 3 and shows only the progress
        // button, which has no cancel control; isConstraint 0 always shows the progress button.
        if (updateInfo.getIsConstraint() != 0 && updateInfo.getVersionCode() - currentCode <= 1) {
            buttonLayout.setVisibility(View.VISIBLE);
            progressBtn.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.GONE);
            progressBtn.setVisibility(View.VISIBLE);
        }
    }

    public interface UpdateListener {
        void onConfirm();

        void startDownload(DownloadListener downloadListener);
    }
}
