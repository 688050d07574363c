/*
 * Builds a non-cancelable consent dialog in onCreate: a paragraph with two tappable titles that
 * open the user agreement and the privacy policy in WebViewActivity, two formatted permission
 * notes, a close icon and a confirm button. Both buttons report to a DialogActionListener through
 * onClick, but only the close path dismisses the dialog, so the owner decides what happens after
 * confirmation.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.frame.WebViewActivity;
import app.net.api.ApiClient;

/**
 * @des 隐私协议
 */
public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleTv;
    private TextView confirmTv;
    private ImageView closeIv;
    private DialogActionListener listener = null;
    private Context context;
    private TextView protocolTv;
    private TextView imeiTv;
    private TextView storageTv;

    public PrivacyDialog(Context context) {
        super(context, R.style.dialog_theme);
        this.context = context;
    }

    /**
     * Null until onCreate has looked up the view.
     */
    public TextView getConfirmTv() {
        return confirmTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }


    /**
     * Close sends ACTION_FIRST and then dismisses; confirm sends ACTION_SECOND and leaves the
     * dialog open, so without a listener a tap on confirm has no effect.
     */
    @Override
    public void onClick(View view) {
        if (view == closeIv) {
            if (listener != null) {
                listener.onAction(DialogActionListener.ACTION_FIRST);
            }
            dismiss();
        }

        if (view == confirmTv) {
            if (listener != null) {
                listener.onAction(DialogActionListener.ACTION_SECOND);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol_agree_view);
        adjustDialogSize();
        // With both outside taps and the back key disabled, the close icon and whatever the
        // listener does on confirm are the only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        closeIv = findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        protocolTv = findViewById(R.id.protocol_tv);
        imeiTv = findViewById(R.id.imei_tv);
        storageTv = findViewById(R.id.storage_tv);
        SpannableString protocolString = new SpannableString("亲爱的用户，我们深知个人信息对您的重要性，并会尽全力保护您的个人信息安全。请您使用前充分阅读我们的《用户协议》和《隐私政策》，在您使用示例应用时，部分功能需要开启以下权限：");
        // The offsets are character indices into the string above, end exclusive; if the wording
        // changes they must be moved too, or the link and its color land on the wrong characters.
        addAgreementLink(protocolString, 49, 55); // 用户协议
        addPrivacyLink(protocolString, 56, 62);   // 隐私政策
        protocolTv.setText(protocolString);
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        String storageText = "<font color='#616161'><strong>设备信息：</strong></font>需要获取手机设备信息，以保证功能和服务正常使用。";
        // Html.fromHtml turns the font and strong tags into a grey bold label in front of the
        // plain description.
        imeiTv.setText(Html.fromHtml(storageText));
        storageText = "<font color='#616161'><strong>存储权限：</strong></font>需要写入缓存的方式存储用户的相关数据，以保证服务可用性。";
        storageTv.setText(Html.fromHtml(storageText));
        confirmTv = findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
    }

    /**
     * Each tap starts a new WebViewActivity, passing the page title and address as the "title" and
     * "url" extras.
     */
    private void addPrivacyLink(SpannableString protocolString, int start, int end) {
        ClickableSpan currentSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", ApiClient.PRIVACY_URL);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the
        // link.
        protocolString.setSpan(currentSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置链接字体颜色
        protocolString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8239")), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same as addPrivacyLink, but opens the user agreement address with its own title.
     */
    private void addAgreementLink(SpannableString protocolString, int start, int end) {
        ClickableSpan currentSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", ApiClient.AGREEMENT_URL);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        protocolString.setSpan(currentSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置链接字体颜色
        protocolString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8239")), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
