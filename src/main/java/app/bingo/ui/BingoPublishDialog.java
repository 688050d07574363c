/*
 * Shows the screen for publishing a classic thunder red packet. onLazyBeforeView reads the user's
 * balance and the session limits from the arguments. onLazyAfterView builds the thunder picker,
 * the range hint and a live payout estimate from them. refreshEstimate recomputes that estimate
 * whenever the amount text or the selection changes. Tapping publish validates the input, then
 * CoinExchangePresenterImpl submits it and answers through showExchangeResult or
 * showExchangeError; on success the new available coin count is posted on RxBus under the tag
 * "bingo" and the page pops back.
 */
package app.bingo.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.blankj.rxbus.RxBus;
import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.BingoInitBean;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.BaseFragment;
import app.bingo.task.CoinExchangeContract;
import app.bingo.task.CoinExchangePresenterImpl;
import app.util.AppUtils;
import app.util.ClickUtils;
import app.util.NumberUtils;
import app.welfare.adapter.PublishNumberAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * 发红包（经典玩法）
 */
public class BingoPublishDialog extends BaseFragment implements CoinExchangeContract.CoinExchangeView, View.OnClickListener {

    public CommonTitleBar titleBar;

    public EditText coinEdit;
    public TextView obtainView;
    public TextView expireView;
    public TextView maxThunderView;
    public GridView thunderGrid;
    /**
     * Built with the session's maximum thunder count; its selection drives both the estimate and
     * the submitted numbers.
     */
    public PublishNumberAdapter thunderAdapter;
    public TextView publishView;

    //数据
    public float balance = 0;      //用户当前金币数
    public BingoInitBean initData; //当前初始化数据
    /**
     * Created last in onLazyAfterView; onClick uses it on publish.
     */
    public CoinExchangeContract.CoinExchangePresenter presenter;

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        //返回
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON)
                    popBack();
            }
        });

        //雷号适配器
        thunderAdapter = new PublishNumberAdapter(activity, initData.getOrdinarySession().getMineNum());
        // The adapter exists before the selection listener below is attached, because that
        // listener calls refreshEstimate, which reads the adapter.
        thunderGrid.setAdapter(thunderAdapter);

        //监听
        publishView.setOnClickListener(this);
        // The hint shows the allowed range as min~max, the same bounds onClick enforces.
        coinEdit.setHint(initData.getOrdinarySession().getMinCoin() + "~" + initData.getOrdinarySession().getMaxCoin());

        coinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit, including clearing the field, recomputes the estimate.
            @Override
            public void afterTextChanged(Editable s) {
                refreshEstimate();
            }
        });
        // Selection changes also recompute the estimate, because it divides by the selected count.
        thunderAdapter.setListener(new PublishNumberAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                refreshEstimate();
            }
        });

        //内容
        expireView.setText(Html.fromHtml("注：未领取的红包，将于" + initData.getOrdinarySession().getTimeout() + "分钟后退回。"));
        maxThunderView.setText("（最多设置" + initData.getOrdinarySession().getMineNum() + "个雷）");

        //刷新
        refreshEstimate();

        //Presenter
        presenter = new CoinExchangePresenterImpl(this);
    }

    /**
     * 刷新预估获得的金额
     */
    private void refreshEstimate() {
        //预估
        int coins = NumberUtils.parseIntOrDefault(coinEdit.getText().toString().trim(), 0);
        // A blank or non-numeric amount counts as 0 coins. With nothing selected the estimate
        // stays "0", which also keeps the division below from dividing by zero.
        int thunder = thunderAdapter.getSelectedCount();
        String obtain = "0";
        // Computes rate times amount divided by the selected count, rounded half-up to two places.
        // With rate 1.5, 100 coins and 3 numbers, 150 / 3 gives 50.00; with 7 numbers, 150 / 7 =
        // 21.428... becomes 21.43.
        if (thunder > 0)
            obtain = new BigDecimal(initData.getOrdinarySession().getRate()).multiply(new BigDecimal(coins)).divide(new BigDecimal(thunder), 2, RoundingMode.HALF_UP).toString();
        // The figure sits inside a font tag, so Html.fromHtml renders it in that colour.
        String msg = "每个人中雷，你将获得大约<font color=\"#FFA146\"> " + obtain + " </font>金币";
        obtainView.setText(Html.fromHtml(msg));
    }

    @Override
    public int getLayoutId() {
        return R.layout.bingo_publish_frg;
    }

    @Override
    public void initView(View view) {
        titleBar = view.findViewById(R.id.title_bar);

        coinEdit = view.findViewById(R.id.coin_et);
        obtainView = view.findViewById(R.id.thunder_obtain_tv);
        expireView = view.findViewById(R.id.expire_tv);
        maxThunderView = view.findViewById(R.id.max_thunder_tv);
        thunderGrid = view.findViewById(R.id.thunder_gv);
        publishView = view.findViewById(R.id.publish_tv);
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();

        Bundle args = getArguments();
        // A missing or unparseable coin string leaves balance at 0, so onClick rejects every
        // amount as insufficient.
        balance = NumberUtils.parseFloatOrDefault(args.getString("coin"), 0);
        initData = (BingoInitBean) args.getSerializable("bean");
    }

    /**
     * Validates in a fixed order and stops at the first failure: empty input, a non-positive or
     * unparseable amount, below the minimum, above the maximum, above the balance, then no thunder
     * selected. With limits 10~1000 and a balance of 300, an amount of 500 passes the range but
     * fails the balance check.
     */
    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed(v)) return;

        if (v == publishView) {
            //投入金额
            String amount = coinEdit.getText().toString().trim();
            if (TextUtils.isEmpty(amount)) {
                showToast("请输入金额");
                return;
            }
            long coins = NumberUtils.parseLongOrDefault(amount, 0);
            if (coins <= 0) {
                showToast("请输入正确的金额");
                return;
            }

            long min = NumberUtils.parseLongOrDefault(initData.getOrdinarySession().getMinCoin(), 0);
            if (coins < min) {
                showToast("红包最低金额" + min);
                return;
            }
            // An unparseable maximum becomes 0, which rejects every positive amount here.
            long max = NumberUtils.parseLongOrDefault(initData.getOrdinarySession().getMaxCoin(), 0);
            if (coins > max) {
                showToast("红包最高金额" + max);
                return;
            }
            if (coins > balance) {
                showToast("金币不足");
                return;
            }

            //雷号
            if (thunderAdapter.getSelectedCount() <= 0) {
                showToast("请设置雷号");
                return;
            }
            // The selected numbers are joined with commas into one string for the request.
            String numbers = AppUtils.join(thunderAdapter.getSelectedItems(), ",");

            //提交
            showLoading("加载中...");
            // The validated long goes out as text together with the joined numbers; loading stays
            // until a result or error callback hides it.
            presenter.submitExchange(String.valueOf(coins), numbers);
        }
    }

    /**
     * Loading is hidden first. A null map still counts as success and pops back, just without a
     * balance broadcast.
     */
    @Override
    public void showExchangeResult(Map<String, String> map) {
        dismissLoading();

        showToast("发红包成功");

        if (null != map) {
            String availableCoin = map.get("availableCoin");
            // Subscribers to the "bingo" tag receive the new balance string; nothing is posted
            // when the value is empty.
            if (!TextUtils.isEmpty(availableCoin)) {
                //通知可用金币变化
                RxBus.getDefault().post(availableCoin, "bingo");
            }
        }

        popBack();
    }

    /**
     * 2128 and 2129 get their own toasts and any other code a generic failure; the page stays open
     * in every case, so the user can adjust and retry.
     */
    @Override
    public void showExchangeError(int errCode) {
        dismissLoading();

        if (2128 == errCode)
            showToast("金币不足");
        else if (2129 == errCode)
            showToast("当天发红包金额已达上限");
        else
            showToast("发红包失败");
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public Context getViewContext() {
        return activity;
    }
}
