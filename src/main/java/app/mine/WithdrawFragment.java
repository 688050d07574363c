/*
 * Withdrawal screen that shows the wallet balance, offers amounts from the public config and
 * submits a withdrawal. onLazyAfterView wires the views, fills the grid from a comma-separated
 * option string, creates a wallet presenter and a withdraw presenter, and starts the wallet load.
 * The load callbacks set the balance or show a retry view. On confirm, the chosen amount is
 * converted to coin units with the exchange rate and checked against that balance before the
 * withdraw presenter is called. Its error callback maps server codes to messages and may open
 * BindPhoneFragment, and the right title text opens WithdrawRecordFragment.
 */
package app.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.valmeren.box.dnsw.views.WithdrawWayView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.AppState;
import app.base.BaseFragment;
import app.user.presenter.WalletContract;
import app.user.presenter.WalletPresenterImpl;
import app.user.presenter.WithdrawContract;
import app.user.presenter.WithdrawPresenterImpl;
import app.welfare.adapter.WithdrawMoneyAdapter;
import app.ui.listener.ItemClickListener;
import app.util.AppUtils;
import app.util.ClickUtils;
import app.util.FragmentUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

public class WithdrawFragment extends BaseFragment implements View.OnClickListener, WalletContract.WalletView, WithdrawContract.WithdrawView{

    private CommonTitleBar titleBar;
    private LoadRetryView loadView;
    private TextView moneyLabel;
    private TextView moneyTv;
    private WithdrawWayView wechatView;
    private GridView moneyGrid;
    private TextView confirmButton;

    /**
     * Null until a grid item is tapped; after that it holds the option string exactly as listed.
     */
    private String amount = null;
    /**
     * Zero until onLoadSuccess parses the wallet's available coin, using a default of 0.
     */
    private float balance;

    /**
     * Counts label taps toward turning on LogUtils.debugEnabled.
     */
    private int clickCount = 0;

    private List<String> moneyOptions;

    private WalletPresenterImpl infoPresenter;
    private WithdrawPresenterImpl withdrawPresenter;
    private WithdrawMoneyAdapter optionAdapter;

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_frg;
    }

    @Override
    public void initView(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        loadView = rootView.findViewById(R.id.load_view);
        moneyLabel = rootView.findViewById(R.id.money_label_tv);
        moneyTv = rootView.findViewById(R.id.money_tv);
        wechatView = rootView.findViewById(R.id.wechat_view);
        moneyGrid = rootView.findViewById(R.id.money_gv);
        confirmButton = rootView.findViewById(R.id.confirm_tv);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                }else if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    WithdrawRecordFragment recordFragment = new WithdrawRecordFragment();
                    FragmentUtils.showFragment(getFragmentManager(),
                            recordFragment, R.id.content_frg);
                }
            }
        });

        confirmButton.setText("立即提现");
        confirmButton.setOnClickListener(this);

        // Renders the rate as "(rate unit = 1 yuan)"; a rate of 100 with unit X reads
        // "当前X：（100X=1元）".
        String exchange = AppState.getPubInit().getRateExchange() + AppState.getPubInit().getUnit() + "=1元）";
        moneyLabel.setText("当前" + AppState.getPubInit().getUnit() + "：（" + exchange);

        wechatView.setWayImage(R.drawable.icon_withdraw_wechat);
        wechatView.setSelected(true);


        optionAdapter = new WithdrawMoneyAdapter(activity);
        // Grid positions match indexes in this list, so the item listener can index it directly to
        // get the chosen amount.
        moneyOptions = AppUtils.splitToList(AppState.getPubInit().getWithdrawTypeOption(),",");
        // The second argument is true only when the config flag is 1, and onWithdrawSuccess reads
        // it back through isNewerBadgeEnabled.
        optionAdapter.setData(moneyOptions, AppState.getPubInit().getIsWithdrawNewWelfare() == 1);
        moneyGrid.setAdapter(optionAdapter);

        optionAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                amount = moneyOptions.get(position);
            }
        });

        // The retry listener can only fire after showRetry, which happens after infoPresenter is
        // assigned below.
        loadView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadView.showLoading();
                infoPresenter.load();
            }
        });

        moneyLabel.setOnClickListener(this);


        infoPresenter = new WalletPresenterImpl(this);
        withdrawPresenter = new WithdrawPresenterImpl(this);
        loadView.showLoading();

        infoPresenter.load();
    }


    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        // ClickUtils gates both the label and the confirm button.
        if (!ClickUtils.isClickAllowed(v)) return;

        if (v == moneyLabel) {
            // hidden switch: tapping the label more than 30 times turns on debug mode
            if (LogUtils.debugEnabled) return;
            clickCount++;
            Log.i("debug", String.valueOf(clickCount));

            // With the counter starting at 0, the 31st counted tap is the first one that passes
            // this check.
            if (clickCount > 30) {
                LogUtils.debugEnabled = true;
            }
        }else if(v == confirmButton) {
            if (TextUtils.isEmpty(amount)) {
                showToast("请选择提现金额");
                return;
            }
            // Converts the amount into coin units, for example "0.3" at a rate of 100 gives 30.
            // The result is compared as a float, and a result equal to the balance is allowed.
            BigDecimal amountD = new BigDecimal(amount);
            BigDecimal rate = new BigDecimal(AppState.getPubInit().getRateExchange());
            float amountF = amountD.multiply(rate).floatValue();
            if (amountF > balance) {
                showToast("余额不足");
                return;
            }
            showLoading("提现中...");
            // Sends the option string as chosen, not the converted coin value.
            withdrawPresenter.withdraw(amount);
        }
    }

    @Override
    public void onLoadFailed() {
        loadView.showRetry();
    }

    @Override
    public void onLoadSuccess() {
        moneyTv.setText(AppState.getWallet().getAvailableCoin());
        balance = NumberUtils.parseFloatOrDefault(AppState.getWallet().getAvailableCoin(), 0);
        loadView.hide();
    }

    @Override
    public void onWithdrawError(int code) {
        dismissLoading();
        // Code 2108 opens the bind screen with no number, so it shows the binding form. Code 2109
        // passes the user's stored mobile, which shows the bound layout when it is set. Code 2114
        // reports a submitted request but still ends here with the screen left open.
        if (2108 == code) {
            showToast("未绑定手机");
            showBindPhoneFragment(null);
        }else if (2109 == code) {
            showToast("请先关注公众号并完成认证");
            showBindPhoneFragment(AppState.getUser().getMobile());
        }else if (2111 == code) {
            showToast("余额不足");
        }else if (2114 == code) {
            showToast("提交成功，等待审核");
        }else if (2116 == code) {
            showToast("今天提现次数超过限制");
        }else {
            showToast("提现失败");
        }
    }

    @Override
    public void onWithdrawSuccess() {
        dismissLoading();
        // The new-user flag is cleared only when the badge was shown and the first option was
        // withdrawn, so a later setData call sees 0.
        if (optionAdapter.isNewerBadgeEnabled()
                && optionAdapter.getSelectedPosition() == 0) {
            AppState.getPubInit().setIsWithdrawNewWelfare(0);
        }
        popBack();
    }

    @Override
    public void onDestroy() {
        // Only the wallet presenter is cancelled here.
        if (infoPresenter != null) {
            infoPresenter.cancel();
        }
        super.onDestroy();
    }

    /**
     * A null or empty phone leaves the fragment without arguments, so its phone stays null and it
     * shows the binding form.
     */
    private void showBindPhoneFragment(String phone) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        if (!TextUtils.isEmpty(phone)) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            fragment.setArguments(bundle);
        }
        FragmentUtils.showFragment(getFragmentManager(),
                fragment, R.id.content_frg);
    }



}
