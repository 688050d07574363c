/*
 * Shows a reward dialog with an amount line and an advert image loaded through Glide. setAmount
 * may run before or after onCreate: before, the amount is only stored and onCreate formats it with
 * the unit from AppState; after, setAmount writes its own text straight into the view. Tapping the
 * image dismisses and reports ACTION_SECOND, while the close icon only dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.AppState;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.AdvertBean;
import com.valmeren.box.dnsw.views.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;

public class WelfareDialog extends BaseDialog implements View.OnClickListener {
    private TextView amountTv;
    private RoundedImageView adImage;
    private ImageView closeIv;
    private DialogActionListener listener = null;
    private Context context;
    private String amount = "";
    private AdvertBean advert;

    public WelfareDialog(Context context, AdvertBean advert) {
        super(context, R.style.dialog_theme);
        this.context = context;
        this.advert = advert;
    }

    public void setAmount(String amount) {
        this.amount = amount;
        // amountTv is null before onCreate, so the value is only stored then; an empty amount
        // leaves the current text unchanged.
        if (amountTv != null && !TextUtils.isEmpty(amount)) {
            amountTv.setText("获得¥" + amount + "现金红包");
        }
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the callback, so it is already closing when the listener
        // acts.
        if (view == adImage) {
            dismiss();
            if (listener != null) {
                listener.onAction(DialogActionListener.ACTION_SECOND);
            }
        } else if (view == closeIv) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_welfare_view);
        setCanceledOnTouchOutside(false);
        amountTv = findViewById(R.id.amount_tv);
        adImage = findViewById(R.id.ad_iv);
        closeIv = findViewById(R.id.continue_iv);
        // The unit text comes from AppState.getPubInit(), so that state must be available when the
        // dialog is created with an amount set.
        if (!TextUtils.isEmpty(amount)) {
            amountTv.setText("获得" + amount + AppState.getPubInit().getUnit());
        }
        adImage.setRatio(RoundedImageView.RatioBase.WIDTH, 1.7745F);
        // The same drawable is shown while loading and if the load fails; with no advert or no
        // image address, the layout's own image stays.
        if (advert != null && !TextUtils.isEmpty(advert.getImg())) {
            Glide.with(getContext())
                    .load(advert.getImg()).placeholder(R.drawable.icon_welfare_dialog_adv_def).error(R.drawable.icon_welfare_dialog_adv_def).into(adImage);
        }
        closeIv.setOnClickListener(this);
        // Without an advert the image gets no click handler, so ACTION_SECOND can never be sent.
        if (advert != null) {
            adImage.setOnClickListener(this);
        }

    }
}
