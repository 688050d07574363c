/*
 * Shows an invite dialog in one of two modes chosen by type. Type 1 shows the invite link, and its
 * button copies a share message that includes the link; any other type shows the invite code with
 * a QR code, and its button copies only the code. The link is built from url, code and the app
 * channel, and the QR image encodes the same link. After copying, the dialog shows a toast and
 * dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

import app.base.AppState;
import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

public class InviteDialog extends BaseDialog implements View.OnClickListener {

    public Context context;

    public int type;
    public String url;
    public String code;

    public View urlLayout;
    public TextView urlText;
    public View codeLayout;
    public TextView codeText;
    public ImageView qrCodeView;
    public TextView confirmView;
    public ImageView closeView;

    public InviteDialog(Context context, int type, String url, String code) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.type = type;
        this.url = url;
        this.code = code;
    }

    /**
     * Example: url "U", code "AB12" and channel "c1" give "U?code=AB12&channel=c1"; the values are
     * appended exactly as they are.
     */
    private String buildInviteUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?code=").append(code).append("&channel=").append(AppState.getChannel());
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        } else if (v == confirmView) {
            // Type 1 copies the whole share text ending with the built link, and every other type
            // copies the bare code.
            if (type == 1) {
                StringBuilder sb = new StringBuilder();
                sb.append("玩游戏领红包，我刚才领了10元红包，")
                        .append(" 安装注册即可提现5元，")
                        .append("快来领取吧～。\r\n")
                        .append("下载地址：")
                        .append(buildInviteUrl());
                AppUtils.copyToClipboard(context, sb.toString());
            } else {
                AppUtils.copyToClipboard(context, code);
            }
            ToastUtils.showShortToastText(context, "复制成功");
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_invite_view);
        adjustDialogSize();
        // Outside touches do not cancel, but setCancelable is not called, so the back key still
        // can.
        setCanceledOnTouchOutside(false);

        urlLayout = findViewById(R.id.url_layout);
        urlText = findViewById(R.id.invite_url_tv);

        codeLayout = findViewById(R.id.code_layout);
        codeText = findViewById(R.id.invite_code_tv);

        qrCodeView = findViewById(R.id.qr_code_iv);
        confirmView = findViewById(R.id.confirm_tv);

        // Type 1 shows the raw url as display text, while the copied text uses the built link with
        // code and channel.
        if (type == 1) {
            urlLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            confirmView.setText("复制链接");
            if (!TextUtils.isEmpty(url)) {
                urlText.setText(url);
            }
        } else {
            urlLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            confirmView.setText("复制邀请码");
            if (!TextUtils.isEmpty(code)) {
                codeText.setText(new StringBuilder().append("我的邀请码：").append(code).toString());
            }

            // The QR bitmap is a 95dp square in pixels, for example 285x285 at density 3.
            int qrCodeSize = ScreenUtils.dp2px(context, 95.0F);
            Bitmap bitmap = AppUtils.createQrBitmap(buildInviteUrl(), qrCodeSize, qrCodeSize);
            qrCodeView.setImageBitmap(bitmap);
        }

        confirmView.setOnClickListener(this);

        closeView = findViewById(R.id.close_iv);
        // Found last but wired before the dialog can take input, so a click always finds closeView
        // set.
        closeView.setOnClickListener(this);
    }
}
