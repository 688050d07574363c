/*
 * Shows a non-cancelable dialog with three newcomer tasks (watch a video, bind a phone, finish a
 * first task) and a button that claims the gift once all three are done. The arguments give a
 * starting NewcomerWelfareBean and a target id, and the buttons are drawn from that bean at once.
 * The presenter's loadHome then either closes the dialog because the gift is already finished, or
 * replaces the bean and redraws the buttons. Claiming goes through claimGift and its success or
 * error callback. Every dismissal hands rewardClaimed and the current bean to the optional
 * DismissCallback.
 */
package app.game.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.HomeBean;
import com.valmeren.box.dnsw.bean.NewcomerWelfareBean;

import ad.reward.RewardVideoLoader;
import app.base.AppState;
import app.base.BaseDialogFragment;
import app.mine.BindPhoneFragment;
import app.user.presenter.HomeContract;
import app.user.presenter.HomePresenterImpl;
import app.util.FragmentUtils;
import app.util.ScreenUtils;

public class NewcomerGiftDialog extends BaseDialogFragment implements View.OnClickListener,
        HomeContract.HomeView {
    public ImageView closeIv;
    public ImageView withdrawIv;
    public TextView watchTv;
    public TextView bindTv;
    public TextView gainTv;
    public ProgressBar progressBar;
    /**
     * Set true only when the server reports the gift finished or a claim succeeds. It is reported
     * to the callback on dismissal.
     */
    public boolean rewardClaimed = false;
    /**
     * Replaced by the server's data on load, and may be changed locally in refreshTaskButtons.
     */
    public NewcomerWelfareBean welfareBean;
    /**
     * Detail id for the third task. When it is empty, that task's button only closes the dialog.
     */
    public String targetId;
    public HomeContract.HomePresenter presenter;
    public DismissCallback dismissCallback;

    @Override
    public int getLayoutId() {
        return R.layout.home_gift_bag_frg;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
        Bundle args = getArguments();
        // Arguments must carry a NewcomerWelfareBean under "bean", because onLazyAfterView reads it
        // right away. "id" may be empty.
        welfareBean = (NewcomerWelfareBean) args.getSerializable("bean");
        targetId = args.getString("id");
    }

    @Override
    public void initView(View view) {
        closeIv = view.findViewById(R.id.close_iv);
        watchTv = view.findViewById(R.id.watch_tv);
        bindTv = view.findViewById(R.id.bind_tv);
        gainTv = view.findViewById(R.id.gain_tv);
        withdrawIv = view.findViewById(R.id.withdraw_iv);
        progressBar = view.findViewById(R.id.progress_pb);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        closeIv.setOnClickListener(this);
        withdrawIv.setOnClickListener(this);
        // Draws the buttons from the argument bean first, so the tasks are visible while the
        // server request runs.
        refreshTaskButtons();
        presenter = new HomePresenterImpl(this);
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadHome();
    }

    /**
     * Puts each task button into either a done state (border, orange text, disabled) or a to-do
     * state (filled, white text, enabled). Only the to-do branch attaches the click listener.
     */
    private void refreshTaskButtons() {
        if (welfareBean.isFirstVideo()) {
            watchTv.setText("已完成");
            watchTv.setBackgroundResource(R.drawable.shape_orange_corner_dp20_border);
            watchTv.setTextColor(Color.parseColor("#F85928"));
            watchTv.setEnabled(false);
        } else {
            watchTv.setText("去观看");
            watchTv.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
            watchTv.setTextColor(Color.parseColor("#FFFFFF"));
            watchTv.setEnabled(true);
            watchTv.setOnClickListener(this);
        }
        // If the account already has a mobile number, the bean is marked bound locally even when
        // the server said otherwise. For example, a false flag with a non-empty mobile becomes
        // true and the bind button shows done. The changed bean also reaches the dismiss callback.
        if (!TextUtils.isEmpty(AppState.getUser().getMobile())&&!welfareBean.isBindingMobile()){
            welfareBean.setBindingMobile(true);
        }
        if (welfareBean.isBindingMobile()) {
            bindTv.setText("已完成");
            bindTv.setBackgroundResource(R.drawable.shape_orange_corner_dp20_border);
            bindTv.setTextColor(Color.parseColor("#F85928"));
            bindTv.setEnabled(false);
        } else {
            bindTv.setText("去绑定");
            bindTv.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
            bindTv.setTextColor(Color.parseColor("#FFFFFF"));
            bindTv.setEnabled(true);
            bindTv.setOnClickListener(this);
        }
        if (welfareBean.isFinishFirstTask()) {
            gainTv.setText("已完成");
            gainTv.setBackgroundResource(R.drawable.shape_orange_corner_dp20_border);
            gainTv.setTextColor(Color.parseColor("#F85928"));
            gainTv.setEnabled(false);
        } else {
            gainTv.setText("去完成");
            gainTv.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
            gainTv.setTextColor(Color.parseColor("#FFFFFF"));
            gainTv.setEnabled(true);
            gainTv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeIv) {
            dismiss();
        } else if (view == withdrawIv) {
            // All three flags must be true. If any one is false, the user gets a toast and no
            // request is sent.
            if (!welfareBean.isFirstVideo() || !welfareBean.isBindingMobile() ||
                    !welfareBean.isFinishFirstTask()) {
                showToast("请先完成新人任务再领取红包");
                return;
            }
            // Stays visible until onClaimSuccess or onClaimError hides it.
            progressBar.setVisibility(View.VISIBLE);
            presenter.claimGift();
        } else if (view == watchTv) {
            RewardVideoLoader rewardVideoLoader = new RewardVideoLoader(RewardVideoLoader.WELFARE_TYPE);
            rewardVideoLoader.loadAd(activity);
            // Closes right after starting the ad, so the outcome of the video does not update this
            // dialog.
            dismiss();
        } else if (view == bindTv) {
            Bundle bundle = new Bundle();
            // Passes the current mobile number, which may be empty.
            bundle.putString("phone", AppState.getUser().getMobile());
            BindPhoneFragment frg = new BindPhoneFragment();
            frg.setArguments(bundle);
            FragmentUtils.addFragment(getFragmentManager(), frg, R.id.content_frg);
            dismiss();
        } else if (view == gainTv) {
            if (!TextUtils.isEmpty(targetId)) {
                Bundle bundle = new Bundle();
                bundle.putString("id", targetId);
                GameDetailFragment frg = new GameDetailFragment();
                frg.setArguments(bundle);
                FragmentUtils.addFragment(getFragmentManager(), frg, R.id.content_frg);
            }
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The back key and outside touches cannot close the dialog. Only the close icon or code
        // paths that call dismiss do.
        setCancelable(false);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_theme);
        int targetW = ScreenUtils.dp2px(getContext(), 350.0F);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the smallest of screen width, screen height and 350dp in pixels. For
        // example, if 350dp is 1050 px on a 1080×2340 screen, the width is 1050 in either
        // orientation.
        params.width = Math.min(Math.min(ScreenUtils.getScreenWidth(getContext()),
                ScreenUtils.getScreenHeight(getContext())), targetW);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, including the close icon, where rewardClaimed is still false.
        if (dismissCallback != null) dismissCallback.onResult(rewardClaimed, welfareBean);
    }


    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void onLoadSuccess(HomeBean bean) {
        progressBar.setVisibility(View.GONE);
        // A null bean keeps the buttons drawn from the arguments.
        if (bean != null) {
            // The gift is already finished on the server, so the dialog closes without showing the
            // tasks again.
            if (bean.isFinishNewGift()) {
                rewardClaimed=true;
                dismiss();
            } else {
                welfareBean = bean.getNewWelfare();
                refreshTaskButtons();
            }

        }
    }

    @Override
    public void onLoadError(int code) {
        // The buttons drawn from the argument bean stay in place.
        progressBar.setVisibility(View.GONE);
        showToast("加载失败");
    }

    @Override
    public void onClaimSuccess() {
        progressBar.setVisibility(View.GONE);
        showToast("领取成功");
        rewardClaimed=true;
        dismiss();
    }

    @Override
    public void onClaimError(int code) {
        progressBar.setVisibility(View.GONE);
        // The dialog stays open, so the claim can be tried again.
        showToast("领取失败");
    }

    /**
     * Must be set before the dialog is dismissed to receive the result. If it is left null, no
     * callback is made.
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onResult(boolean rewardClaimed, NewcomerWelfareBean welfareBean);
    }
}
