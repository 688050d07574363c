/*
 * Shows the welfare screen: a three-column grid of red_activity tasks, a list of task_activity
 * tasks and an advert image, all filled from the WelfareBean the presenter loads. onLazyAfterView
 * wires the listeners and adapters, then creates the presenter and starts the first load. A pull
 * to refresh or the retry button reloads the data, and isInitialLoad decides whether the retry
 * view or the refresh spinner is closed afterwards. Tapping a task claims it through the
 * presenter, while currentPosition and isTaskRequest record which item to mark when onClaimSuccess
 * arrives. Unfinished video tasks instead play a reward video and then refresh.
 */
package app.welfare.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.WelfareBean;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.valmeren.box.dnsw.views.SmartRefreshView;
import com.valmeren.box.dnsw.views.roundedimageview.RoundedImageView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import ad.reward.RewardVideoLoader;
import app.welfare.adapter.DayTaskAdapter;
import app.welfare.adapter.TimerTaskAdapter;
import app.base.BaseFragment;
import app.ui.listener.ItemClickListener;
import app.user.presenter.WelfareContract;
import app.user.presenter.WelfarePresenterImpl;
import app.widget.decoration.GridSpacingDecoration;
import app.widget.decoration.SpaceItemDecoration;
import app.ui.dialog.DialogActionListener;
import app.ui.dialog.WelfareDialog;
import app.util.ClickUtils;
import app.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

/**
 * 福利页面
 */
public class WelfareFragment extends BaseFragment implements View.OnClickListener, WelfareContract.WelfareView {
    /**
     * Last loaded data; it is null until the first successful load, and the click handlers and
     * onClaimSuccess read it.
     */
    public WelfareBean welfare;

    public CommonTitleBar titleBar;
    public LoadRetryView loadRetryView;
    public SmartRefreshView refreshView;
    public RecyclerView timerTaskRv;
    public RoundedImageView adIv;
    public RecyclerView dayTaskRv;

    /**
     * True while the full-screen LoadRetryView owns the loading state (first load and retries),
     * false after a pull to refresh; showWelfare and onLoadError use it to close the right
     * indicator.
     */
    public boolean isInitialLoad = true;
    public WelfareContract.WelfarePresenter presenter;
    /**
     * Tells onClaimSuccess whether currentPosition indexes task_activity (true) or red_activity
     * (false).
     */
    public boolean isTaskRequest = false;
    public TimerTaskAdapter redAdapter;
    public DayTaskAdapter taskAdapter;
    /**
     * Index of the item being claimed, set just before claimReward and read back in
     * onClaimSuccess.
     */
    public int currentPosition = -1;
    /**
     * Created on the first video task tap and reused for later taps.
     */
    public RewardVideoLoader videoAdManager;

    @Override
    public void initView(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        loadRetryView = view.findViewById(R.id.load_view);
        refreshView = view.findViewById(R.id.refresh_view);
        timerTaskRv = view.findViewById(R.id.timer_task_rv);
        adIv = view.findViewById(R.id.ad_iv);
        dayTaskRv = view.findViewById(R.id.day_task_rv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_welfare_frg;
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        popBack();
                        break;
                }
            }
        });
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // A refresh started by pulling is later closed by the refresh view, not the retry
                // view.
                isInitialLoad = false;
                presenter.loadWelfare();
            }
        });
        loadRetryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInitialLoad = true;
                loadRetryView.showLoading();
                presenter.loadWelfare();
            }
        });
        // Sizes the advert image by a 3.8888 ratio based on its width.
        adIv.setRatio(RoundedImageView.RatioBase.WIDTH, 3.8888F);
        adIv.setOnClickListener(this);
        // Timed tasks sit in three columns with 10 dp gaps, converted to pixels for
        // GridSpacingDecoration.
        GridLayoutManager timerManager = new GridLayoutManager(activity, 3);
        int spanPx = ScreenUtils.dp2px(activity, 10);
        GridSpacingDecoration timerSpacing = new GridSpacingDecoration(spanPx, spanPx);
        timerTaskRv.addItemDecoration(timerSpacing);
        timerTaskRv.setLayoutManager(timerManager);
        redAdapter = new TimerTaskAdapter(activity);
        timerTaskRv.setAdapter(redAdapter);
        redAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showLoading("领取中...");
                currentPosition = position;
                String taskCode = welfare.getRed_activity().get(position).getActivityId();
                // false routes this claim's result to red_activity in onClaimSuccess.
                isTaskRequest = false;
                presenter.claimReward(taskCode);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        SpaceItemDecoration decoration = new SpaceItemDecoration(activity, 0);
        dayTaskRv.addItemDecoration(decoration);
        dayTaskRv.setLayoutManager(linearLayoutManager);
        taskAdapter = new DayTaskAdapter(activity);
        dayTaskRv.setAdapter(taskAdapter);
        taskAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Unfinished video tasks play a reward video; all other tasks are claimed directly
                if ("task_video".equals(welfare.getTask_activity().get(position).getActivitySubType())
                        && welfare.getTask_activity().get(position).getStatus() != 1) {
                    // The loader is built once; every tap loads a fresh ad, and the result
                    // listener is replaced each time.
                    if (videoAdManager == null) {
                        videoAdManager = new RewardVideoLoader(RewardVideoLoader.WELFARE_TYPE);
                    }
                    videoAdManager.loadAd(activity);
                    videoAdManager.setListener(new RewardVideoLoader.RewardResultListener() {
                                @Override
                                public void onResult(boolean valid) {
                                    // Whatever valid reports, the page is refreshed so task
                                    // statuses are reloaded from the server.
                                    refreshView.autoRefresh();
                                }
                            }
                    );
                } else {
                    showLoading("领取中...");
                    currentPosition = position;
                    String taskCode = welfare.getTask_activity().get(position).getActivityId();
                    isTaskRequest = true;
                    presenter.claimReward(taskCode);
                }
            }
        });
        // The first load starts only after both adapters exist, since showWelfare writes the lists
        // into them.
        presenter = new WelfarePresenterImpl(this);
        isInitialLoad = true;
        loadRetryView.showLoading();
        presenter.loadWelfare();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Applies the status bar dark mode each time the page becomes visible, and skips it when
        // there is no activity or window.
        if (getActivity() != null && getActivity().getWindow() != null) {
            StatusBarUtils.setDarkMode(getActivity().getWindow());
        }
    }

    @Override
    public void showWelfare(WelfareBean welfare) {
        if (isInitialLoad) {
            loadRetryView.hide();
        } else {
            refreshView.finishRefreshOrLoad();
        }
        this.welfare = welfare;
        // Only a non-empty image URL of an advert space is loaded; otherwise adIv keeps whatever it
        // already displays.
        if (welfare.getAdvertSpace() != null && !TextUtils.isEmpty(welfare.getAdvertSpace().getImg())) {
            Glide.with(getContext()).load(welfare.getAdvertSpace().getImg()).placeholder(R.drawable.icon_welfare_adv_def).error(R.drawable.icon_welfare_adv_def).into(adIv);
        }
        // Each adapter receives the new list wholesale and redraws all of its items.
        redAdapter.setTasks(welfare.getRed_activity());
        redAdapter.notifyDataSetChanged();
        taskAdapter.setTasks(welfare.getTask_activity());
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // ClickUtils can reject a click, which ends handling here.
        if (!ClickUtils.isClickAllowed(view)) return;
        if (view == adIv) {
            if (welfare.getAdvertSpace() == null) return;
            handleAdvert(welfare.getAdvertSpace());
        }
    }

    @Override
    public void onLoadError(int errorCode) {
        // A failed first load or retry shows the retry button; a failed refresh only stops the
        // spinner and keeps the content already shown.
        if (isInitialLoad) {
            loadRetryView.showRetry();
        } else {
            refreshView.finishRefreshOrLoad();
        }
    }

    @Override
    public void onClaimSuccess(String rewardAmount) {
        // Closes the loading dialog opened by the item click, since the presenter's success path
        // never calls hideLoading.
        dismissLoading();
        if (isTaskRequest) {
            // Status 2 is set locally so the item redraws without a reload; the index saved at
            // click time must still match the list, so a refresh that replaces welfare in between
            // would shift it.
            welfare.getTask_activity().get(currentPosition).setStatus(2);
            taskAdapter.notifyDataSetChanged();
            showRewardDialog(rewardAmount);
        } else {
            welfare.getRed_activity().get(currentPosition).setStatus(2);
            redAdapter.notifyDataSetChanged();
            showRewardDialog(rewardAmount);
        }
    }

    private void showRewardDialog(String rewardAmount) {
        // The dialog shows the amount and the popup advert space; any dialog action, whatever its
        // code, opens that advert through handleAdvert.
        WelfareDialog dialog = new WelfareDialog(activity, welfare.getPopupAdSpace());
        dialog.setAmount(rewardAmount);
        dialog.setListener(new DialogActionListener() {
            @Override
            public void onAction(int action) {
                handleAdvert(welfare.getPopupAdSpace());
            }
        });
        dialog.show();
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        // presenter is created only in onLazyAfterView, hence the null check before cancelling its
        // request.
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }
}
