/*
 * Shows the newcomer welfare dialog with three tasks (watch a rewarded video, bind a phone number,
 * finish a first task) and a withdraw entry. onCreate styles each task button from the welfare
 * bean and the current user: done tasks are disabled with a border and orange text, and pending
 * ones are filled, white, enabled and clickable. Clicks replace the fragment in R.id.content_frg,
 * start a rewarded video with WELFARE_TYPE, or simply close.
 */
package app.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.AppState;
import app.mine.BindPhoneFragment;
import app.mine.WithdrawFragment;
import ad.reward.RewardVideoLoader;
import app.util.FragmentUtils;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.NewcomerWelfareBean;

public class GiftBagDialog extends BaseDialog implements View.OnClickListener {

    public Activity activity;
    public FragmentManager fragmentManager;

    public ImageView closeView;
    public TextView watchView;
    public TextView bindView;
    public TextView gainView;
    public ImageView withdrawView;

    public NewcomerWelfareBean welfare;

    public DialogActionListener actionListener = null;

    /**
     * An Activity is needed because the rewarded video is shown on it, and the fragment manager is
     * used for the withdraw and bind pages.
     */
    public GiftBagDialog(Activity activity, FragmentManager fragmentManager, NewcomerWelfareBean welfare) {
        super(activity, R.style.dialog_theme);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.welfare = welfare;
    }

    public void setListener(DialogActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses the dialog; actionListener is not called from here.
        if (v == closeView) {
            dismiss();
        } else if (v == withdrawView) {
            // 提现
            FragmentUtils.replaceFragment(fragmentManager, new WithdrawFragment(), R.id.content_frg);
            dismiss();
        } else if (v == watchView) {
            // 去观看：播放激励视频
            new RewardVideoLoader(RewardVideoLoader.WELFARE_TYPE).loadAd(activity);
            dismiss();
        } else if (v == bindView) {
            // 去绑定：跳转绑定手机页
            Bundle data = new Bundle();
            // Passes the user's current mobile number under "phone"; it may be empty when no
            // number is bound.
            data.putString("phone", AppState.getUser().getMobile());
            Fragment fragment = new BindPhoneFragment();
            fragment.setArguments(data);
            FragmentUtils.replaceFragment(fragmentManager, fragment, R.id.content_frg);
            dismiss();
        } else if (v == gainView) {
            // 去完成：关闭弹框
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_gift_bag_frg);
        adjustDialogSize();
        setCanceledOnTouchOutside(false);
        // Back key and outside touches do not cancel, so only the close icon or a task button
        // closes the dialog.
        setCancelable(false);

        closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);

        watchView = findViewById(R.id.watch_tv);
        // A true isFirstVideo means the video task is done; the done branch sets no click
        // listener, so a disabled button never reaches onClick.
        if (welfare.isFirstVideo()) {
            watchView.setText("已完成");
            watchView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_border);
            watchView.setTextColor(Color.parseColor("#F85928"));
            watchView.setEnabled(false);
        } else {
            watchView.setText("去观看");
            watchView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
            watchView.setTextColor(Color.parseColor("#FFFFFF"));
            watchView.setEnabled(true);
            watchView.setOnClickListener(this);
        }

        bindView = findViewById(R.id.bind_tv);
        // Binding counts as done when either the bean says so or the user already has a mobile
        // number.
        if (welfare.isBindingMobile() || !TextUtils.isEmpty(AppState.getUser().getMobile())) {
            bindView.setText("已完成");
            bindView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_border);
            bindView.setTextColor(Color.parseColor("#F85928"));
            bindView.setEnabled(false);
        } else {
            bindView.setText("去绑定");
            bindView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
            bindView.setTextColor(Color.parseColor("#FFFFFF"));
            bindView.setEnabled(true);
            bindView.setOnClickListener(this);
        }

        gainView = findViewById(R.id.gain_tv);
        // Same done or pending styling as the two tasks above, driven by isFinishFirstTask.
        if (welfare.isFinishFirstTask()) {
            gainView.setText("已完成");
            gainView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_border);
            gainView.setTextColor(Color.parseColor("#F85928"));
            gainView.setEnabled(false);
        } else {
            gainView.setText("去完成");
            gainView.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
            gainView.setTextColor(Color.parseColor("#FFFFFF"));
            gainView.setEnabled(true);
            gainView.setOnClickListener(this);
        }

        withdrawView = findViewById(R.id.withdraw_iv);
        // The withdraw image is always clickable, whatever the task states are.
        withdrawView.setOnClickListener(this);
    }
}
