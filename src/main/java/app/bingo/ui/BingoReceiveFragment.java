/*
 * Shows the result page for one red packet together with the list of people who took from it.
 * onLazyBeforeView takes the packet bean from the arguments. onLazyAfterView fills the header,
 * picks a panel from the bean's flags, then asks ReceivePresenterImpl for the receive list. The
 * presenter answers through showReceiveResult or showReceiveError. The initialLoad flag decides
 * whether that answer ends the full-screen load view or the pull-to-refresh header, and
 * refreshEmptyState then switches between the list and the empty view.
 */
package app.bingo.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.BingoListBean;
import com.valmeren.box.dnsw.bean.BingoRecevieBean;
import com.valmeren.box.dnsw.views.EmptyView;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.valmeren.box.dnsw.views.ScaleImageView;
import com.valmeren.box.dnsw.views.SmartRefreshView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import app.base.BaseFragment;
import app.bingo.task.ReceiveContract;
import app.bingo.task.ReceivePresenterImpl;
import app.util.ClickUtils;
import app.welfare.adapter.ReceiveListAdapter;
import app.widget.decoration.SpaceItemDecoration;

/**
 * 红包领取
 */
public class BingoReceiveFragment extends BaseFragment implements ReceiveContract.ReceiveView, View.OnClickListener {

    /**
     * Covers the page during the first load and offers a retry when that load fails.
     */
    public LoadRetryView loadView;
    public SmartRefreshView refreshView;
    public CommonTitleBar titleBar;
    public ScaleImageView topBgView;

    public ImageView headView;
    public TextView nameView;

    /**
     * Shown for a packet not sent by the user that isFetched marks as taken (0).
     */
    public View packOpenLayout;
    public TextView packOpenCoinView;
    public TextView packOpenTipView;
    public TextView packOpenThunderView;

    /**
     * Shown for someone else's packet not marked as taken, with a reason taken from remainRedNum
     * or timeout.
     */
    public View lackLayout;
    public TextView lackTipView;

    /**
     * Shown only when selfRed is 0; remainCoinView in it is filled from the list response.
     */
    public View mineLayout;
    public TextView remainCoinView;

    public RecyclerView recyclerView;
    public EmptyView emptyView;

    //数据
    public boolean initialLoad = true;
    public BingoListBean.Data bingoData = null;//红包数据
    public ReceiveListAdapter adapter;

    public ReceiveContract.ReceivePresenter presenter;

    /**
     * Order matters: the adapter and presenter are built before the first loadReceiveList call at
     * the end, because its answer writes into the adapter.
     */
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

        //重试
        loadView.setRetryListener(new View.OnClickListener() {
            // Retry reloads with the full-screen indicator; initialLoad is still true here, so the
            // answer goes back to loadView.
            @Override
            public void onClick(View v) {
                loadView.showLoading();
                presenter.loadReceiveList(bingoData.getRedId());
            }
        });

        //刷新
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Cleared on the first pull-to-refresh and never set back, so every later answer
                // is reported through the refresh header and a toast.
                initialLoad = false;
                presenter.loadReceiveList(bingoData.getRedId());
            }
        });

        //设置红包图
        topBgView.setScaleTypeAndRatio(ScaleImageView.ScaleType.WIDTH, 0.8893F);

        //头像
        if (!TextUtils.isEmpty(bingoData.getGiveUserImg()))
            Glide.with(activity).load(bingoData.getGiveUserImg()).placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(headView);
        nameView.setText(bingoData.getGiveUserName());

        //是否是自己发的红包
        if (0 == bingoData.getSelfRed()) {
            // For the user's own packet only the remaining-coins panel shows, and the pick flags
            // below are not consulted.
            mineLayout.setVisibility(View.VISIBLE);
        } else {
            // isFetched 0 is the taken marker that BingoOpenDialog sets after a pick or an
            // already-taken error.
            if (0 == bingoData.getIsFetched()) {
                packOpenLayout.setVisibility(View.VISIBLE);
                packOpenCoinView.setText(String.valueOf(bingoData.getReceiveCoin()));
                // isMine 0 means a hit, and the tip names the frozen mineCoin given to the sender.
                // Any other value reports receiveCoin as kept; with isMine 1 and receiveCoin 12,
                // the tip says 12 coins went into the user's coin store.
                if (0 == bingoData.getIsMine()) {
                    packOpenTipView.setText("已将冻结的" + bingoData.getMineCoin() + "金币贡献给红包主人");
                    packOpenThunderView.setText("哎呀，你中雷啦！");
                } else {
                    packOpenTipView.setText("已将" + bingoData.getReceiveCoin() + "金币存入到你的金币库啦～");
                    packOpenThunderView.setText("没中雷，赚了赚了");
                }
            } else {
                lackLayout.setVisibility(View.VISIBLE);
                // An exhausted packet takes precedence over a timed-out one; if neither holds, the
                // layout's own text stays.
                if (bingoData.getRemainRedNum() <= 0)
                    lackTipView.setText("红包已被领完～");
                else if (bingoData.getTimeout() == 1)
                    lackTipView.setText("红包已被退回～");
            }
        }

        //配置View
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // Lets emptyView swap between the list and its empty state in refreshEmptyState.
        emptyView.setDataView(recyclerView);

        adapter = new ReceiveListAdapter(activity);
        recyclerView.setAdapter(adapter);

        //Presenter
        presenter = new ReceivePresenterImpl(this);

        //提交领取
        loadView.showLoading();
        // First load; initialLoad is true, so the result hides loadView rather than ending a
        // refresh.
        presenter.loadReceiveList(bingoData.getRedId());
    }

    /**
     * Ends whichever indicator started the request and updates the surplus coins for the user's
     * own packet. It then replaces the list records and redraws before rechecking for emptiness.
     */
    @Override
    public void showReceiveResult(BingoRecevieBean info) {
        //隐藏加载提示
        if (initialLoad) {
            loadView.hide();
        } else {
            refreshView.finishRefreshOrLoad();
            showMessage("刷新成功");
        }

        //剩余金币
        if (0 == bingoData.getSelfRed()) {
            // surplusCoin is shown only for the user's own packet, matching the panel chosen in
            // onLazyAfterView.
            remainCoinView.setText(info.getSurplusCoin());
        }

        //数据
        adapter.setRecords(info.getReceiveList());
        adapter.notifyDataSetChanged();

        //空白异常处理
        refreshEmptyState();
    }

    /**
     * The error code is not inspected. A failed first load shows the retry view; a failed refresh
     * ends the header and toasts. The existing list stays, and the empty state is rechecked.
     */
    @Override
    public void showReceiveError(int errCode) {
        if (initialLoad) {
            loadView.showRetry();
        } else {
            refreshView.finishRefreshOrLoad();
            showMessage("刷新失败");
        }

        //空白异常处理
        refreshEmptyState();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bingo_receive_frg;
    }

    @Override
    public void initView(View view) {
        loadView = view.findViewById(R.id.load_view);
        titleBar = view.findViewById(R.id.title_bar);
        topBgView = view.findViewById(R.id.top_bg_iv);
        headView = view.findViewById(R.id.head_iv);
        nameView = view.findViewById(R.id.name_tv);

        packOpenLayout = view.findViewById(R.id.pack_open_layout);
        packOpenCoinView = view.findViewById(R.id.pack_open_coin_tv);
        packOpenTipView = view.findViewById(R.id.pack_open_tip_tv);
        packOpenThunderView = view.findViewById(R.id.pack_open_thunder_tv);

        lackLayout = view.findViewById(R.id.pack_lack_layout);
        lackTipView = view.findViewById(R.id.pack_lack_tip_tv);

        mineLayout = view.findViewById(R.id.pack_mine_layout);

        remainCoinView = view.findViewById(R.id.remain_coin_tv);

        refreshView = view.findViewById(R.id.refresh_view);
        recyclerView = view.findViewById(R.id.data_rv);
        emptyView = view.findViewById(R.id.empty_view);
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();

        Bundle args = getArguments();
        // Expects the bean under "bean", as put by BingoOpenDialog.showPickResult.
        bingoData = (BingoListBean.Data) args.getSerializable("bean");
    }

    @Override
    public void initImmersionBar() {
        // Makes the activity window's status bar transparent through StatusBarUtils.
        StatusBarUtils.transparentStatusBar(getActivity().getWindow());
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed(v)) return;
    }

    /**
     * 刷新空白视图
     */
    private void refreshEmptyState() {
        // Checks the adapter after setRecords, so an empty response, or an error before any data
        // arrived, shows the empty view.
        if (adapter.isEmpty())
            emptyView.showEmptyView();
        else
            emptyView.showDataView();
    }
}
