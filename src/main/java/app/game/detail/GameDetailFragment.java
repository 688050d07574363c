/*
 * Shows one game's task detail and lets the user refresh it, start or download the game, and open
 * the strategy page. The game id is read from the arguments before the views exist.
 * onLazyAfterView then wires the listeners and adapters, creates the presenter and starts the
 * first load. The presenter calls back onLoadSuccess or onLoadError. firstLoad decides whether the
 * outcome appears through loadRetryView or through the refresh icon and a toast. A successful
 * result is stored in gameDetail, which the rendering, the tab listener and the start button all
 * read.
 */
package app.game.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AppState;
import app.base.BaseFragment;
import app.widget.decoration.SpaceItemDecoration;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogActionListener;
import app.user.presenter.GameDetailContract;
import app.user.presenter.GameDetailPresenterImpl;
import app.util.AppUtils;
import app.util.ClickUtils;
import app.util.FragmentUtils;
import app.util.NumberUtils;
import app.welfare.adapter.RankAdapter;
import app.welfare.adapter.TaskCategoryAdapter;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.GameDetailBean;
import com.valmeren.box.dnsw.bean.GameTaskCategory;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.valmeren.box.dnsw.views.progressbar.ProgressButton;
import com.google.android.material.tabs.TabLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.List;
import com.bumptech.glide.Glide;

public class GameDetailFragment extends BaseFragment implements GameDetailContract.GameDetailView, View.OnClickListener {

    public CommonTitleBar titleBar;
    public LoadRetryView loadRetryView;

    //游戏信息
    public ImageView gameLogoImage;
    public TextView gameNameText;
    public TextView jackpotText;
    public LinearLayout daysLayout;
    public TextView daysText;
    public TextView registerStatusText;
    //未注册
    public View unregisterLayout;
    public TextView unregisterDownText;
    public TextView qqText;
    public TextView strategyText;
    //游戏VIP号
    public ImageView refreshImage;
    public TextView vipText;
    //注册任务
    public View registerLayout;
    public TextView gameIdText;
    public TextView roleText;
    public TextView areaText;
    public TextView levelText;
    public TextView payText;
    public TextView winText;
    public TextView registerTipText;
    //任务分类
    public TabLayout tabLayout;
    public RecyclerView taskRecyclerView;
    public LinearLayout rankLayout;
    public TextView rankDescText;
    public RecyclerView rankRecyclerView;
    public ProgressButton startButton;

    public TaskCategoryAdapter taskAdapter;
    public RankAdapter rankAdapter;
    public GameDetailContract.GameDetailPresenter presenter;
    /**
     * Holds the last detail that loaded successfully. It is null until the first onLoadSuccess and
     * is read by showTaskCategory and the start button handler.
     */
    public GameDetailBean gameDetail;

    public String gameId;
    /**
     * Spins the refresh icon while a refresh is in flight, until a load callback clears it.
     */
    public Animation refreshAnimation;
    /**
     * Position of the selected task tab. It is reset to 0 each time the detail is rendered.
     */
    public int tabIndex = 0;
    /**
     * True for the initial load and for retries from loadRetryView, false for reloads from the
     * refresh icon; it selects how the load outcome is shown.
     */
    public boolean firstLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.game_detail_frg;
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
        // The fragment must have arguments set. A missing "id" key leaves gameId null, and that
        // null is then passed to loadDetail.
        gameId = getArguments().getString("id");
    }

    @Override
    public void initView(View parentView) {
        titleBar = parentView.findViewById(R.id.title_bar);
        loadRetryView = parentView.findViewById(R.id.load_view);

        gameLogoImage = parentView.findViewById(R.id.game_logo_iv);
        gameNameText = parentView.findViewById(R.id.game_name_tv);
        jackpotText = parentView.findViewById(R.id.jackpot_tv);
        daysLayout = parentView.findViewById(R.id.days_layout);
        daysText = parentView.findViewById(R.id.days_tv);
        registerStatusText = parentView.findViewById(R.id.register_status_tv);
        //游戏VIP号
        vipText = parentView.findViewById(R.id.vip_tv);
        refreshImage = parentView.findViewById(R.id.refresh_iv);

        unregisterLayout = parentView.findViewById(R.id.unregister_layout);
        unregisterDownText = parentView.findViewById(R.id.unregister_down_tv);
        qqText = parentView.findViewById(R.id.qq_tv);
        strategyText = parentView.findViewById(R.id.strategy_tv);

        registerLayout = parentView.findViewById(R.id.register_layout);
        gameIdText = parentView.findViewById(R.id.gameid_tv);
        roleText = parentView.findViewById(R.id.role_tv);
        areaText = parentView.findViewById(R.id.area_tv);
        levelText = parentView.findViewById(R.id.level_tv);
        payText = parentView.findViewById(R.id.pay_tv);
        winText = parentView.findViewById(R.id.win_tv);
        registerTipText = parentView.findViewById(R.id.register_tip_tv);

        tabLayout = parentView.findViewById(R.id.tab_layout);
        taskRecyclerView = parentView.findViewById(R.id.task_rv);
        rankLayout = parentView.findViewById(R.id.rank_layout);
        rankDescText = parentView.findViewById(R.id.desc_tv);
        rankRecyclerView = parentView.findViewById(R.id.rank_rv);
        startButton = parentView.findViewById(R.id.start_btn);
        // Rotates one full turn about the view's own centre (pivot 0.5, 0.5 relative to itself),
        // taking 800 ms per turn and repeating indefinitely.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        refreshAnimation.setDuration(800);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                }
            }
        });
        loadRetryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry is treated like the initial load, so its result hides or re-shows
                // loadRetryView instead of changing the refresh icon.
                firstLoad = true;
                loadRetryView.showLoading();
                presenter.loadDetail(gameId);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab switch rebuilds the visible list from gameDetail, so it depends on a
                // detail having been loaded.
                tabIndex = tab.getPosition();
                showTaskCategory(tabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        refreshImage.setOnClickListener(this);
        startButton.setOnClickListener(this);
        strategyText.setOnClickListener(this);

        LinearLayoutManager taskLayoutManager = new LinearLayoutManager(activity);
        taskLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SpaceItemDecoration taskDecoration = new SpaceItemDecoration(activity, 0);
        taskRecyclerView.addItemDecoration(taskDecoration);
        taskRecyclerView.setLayoutManager(taskLayoutManager);
        taskAdapter = new TaskCategoryAdapter(activity);
        taskRecyclerView.setAdapter(taskAdapter);

        LinearLayoutManager rankLayoutManager = new LinearLayoutManager(activity);
        rankLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        SpaceItemDecoration rankDecoration = new SpaceItemDecoration(activity, 0);
        rankRecyclerView.addItemDecoration(rankDecoration);
        rankRecyclerView.setLayoutManager(rankLayoutManager);
        rankAdapter = new RankAdapter(activity);
        rankRecyclerView.setAdapter(rankAdapter);

        // The presenter is created last, so every widget and adapter its callbacks write to is
        // already set up.
        presenter = new GameDetailPresenterImpl(this);
        loadRetryView.showLoading();
        presenter.loadDetail(gameId);
    }

    @Override
    public void onLoadSuccess(GameDetailBean gameDetailBean) {
        // A showType of 1 pops the fragment off the back stack and shows a toast instead of
        // rendering.
        if (gameDetailBean.getShowType() == 1) {//不显示游戏
            getFragmentManager().popBackStack();
            showToast("功能未开放");
        } else {
            //加载效果
            if (firstLoad) {
                // After the initial load or a retry, the loading overlay is hidden. After a
                // refresh, the icon instead stops spinning, becomes clickable again and a toast
                // confirms.
                loadRetryView.hide();
            } else {
                refreshImage.clearAnimation();
                refreshImage.setClickable(true);
                showToast("刷新成功");
            }
            // This is stored before rendering because renderGameDetail ends in showTaskCategory,
            // which reads gameDetail rather than its argument.
            gameDetail = gameDetailBean;
            renderGameDetail(gameDetailBean);
        }
    }

    @Override
    public void onLoadError(int errorCode) {
        // Error code 2118 opens a confirm dialog whose second action closes it and leaves the
        // screen. Any other code follows the same firstLoad split used on success.
        if (errorCode == 2118) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitleText("提示");
            dialog.setMessage("该任务暂未开放！");
            dialog.setListener(new DialogActionListener() {
                @Override
                public void onAction(int action) {
                    // Only ACTION_SECOND is handled; other actions do nothing in this listener.
                    if (action == DialogActionListener.ACTION_SECOND) {
                        dialog.dismiss();
                        popBack();
                    }
                }
            });
            dialog.show();
        } else {
            if (firstLoad) {
                // The initial load failed, so the retry view is shown, and its listener starts
                // over with firstLoad set to true.
                loadRetryView.showRetry();
            } else {
                // A failed refresh keeps the previous detail on screen and re-enables the icon.
                refreshImage.clearAnimation();
                refreshImage.setClickable(true);
                showToast("刷新失败");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Continues only when ClickUtils.isClickAllowed returns true. Otherwise the click is dropped.
        if (!ClickUtils.isClickAllowed(view)) {
            return;
        }
        // The icon is made unclickable while its reload runs. This also stops the spans from
        // setClickableSpan from starting a second reload. The non-first-load branches of
        // onLoadSuccess and onLoadError make it clickable again.
        if (view == refreshImage) {
            //播放刷新动画
            refreshImage.setClickable(false);
            if (refreshAnimation != null) {
                refreshImage.startAnimation(refreshAnimation);
            }
            // Marks this reload as a refresh, so its outcome goes to the icon and a toast rather
            // than to loadRetryView.
            firstLoad = false;
            presenter.loadDetail(gameId);
        } else if (view == startButton) {
            // Launches the game if its package is installed, otherwise opens its download URL.
            // Both values come from the last loaded gameDetail.
            if (AppUtils.isAppInstalled(activity, gameDetail.getAppPkgName())) {
                //游戏安装
                AppUtils.launchApp(activity, gameDetail.getAppPkgName());
            } else {
                //游戏没有安装
                AppUtils.openUrl(activity, gameDetail.getDownloadUrl());
            }
        } else if (view == strategyText) {
            StrategyFragment strategyFragment = new StrategyFragment();
            FragmentUtils.showFragment(getFragmentManager(), strategyFragment, R.id.content_frg);
        }
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void onDestroy() {
        // presenter is still null if the fragment is destroyed before onLazyAfterView has run.
        // Otherwise its pending request is cancelled.
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }

    private void renderGameDetail(GameDetailBean gameDetailBean) {
        // The logo is loaded only when the icon URL is non-empty, using the default icon as
        // placeholder and on error. An empty URL leaves whatever image the view already had.
        if (!TextUtils.isEmpty(gameDetailBean.getIcon())) {
            Glide.with(activity)
                    .load(gameDetailBean.getIcon())
                    .placeholder(R.drawable.icon_game_def)
                    .error(R.drawable.icon_game_def)
                    .into(gameLogoImage);
        }
        gameNameText.setText(gameDetailBean.getAdvertName());
        // The remaining prize pool is formatted by NumberUtils.formatChineseCount and followed by
        // the unit from the public init data.
        jackpotText.setText("剩余"
                + NumberUtils.formatChineseCount(gameDetailBean.getAdvertTotalPrice())
                + AppState.getPubInit().getUnit());
        vipText.setText("（VIP号: " + AppState.getUser().getUserId() + "）");
        // An activation of 0 shows the registered layout with the account stats. Any other value
        // shows the unregistered layout with the download hint and the customer QQ text.
        if (gameDetailBean.getActivation() == 0) {
            //已注册
            daysLayout.setVisibility(View.VISIBLE);
            daysText.setText(gameDetailBean.getSurplusDays());
            startButton.setText("继续任务");
            registerStatusText.setText("您已注册");
            unregisterLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);

            gameIdText.setText(gameDetailBean.getGameId());
            roleText.setText(gameDetailBean.getGameName());
            // An empty game area is shown as 无 ("none").
            areaText.setText(TextUtils.isEmpty(gameDetailBean.getGameArea()) ? "无" : gameDetailBean.getGameArea());
            levelText.setText(NumberUtils.formatChineseCount(gameDetailBean.getGrade()) + "级");
            payText.setText(NumberUtils.formatChineseCount(gameDetailBean.getTotalRecharge()) + "元");
            winText.setText(NumberUtils.formatChineseCount(gameDetailBean.getWinGoldTotal()));
            SpannableString ss = new SpannableString("你已成功注册游戏账号，若数据未及时更新，可能有延迟，请" +
                    "点击刷新" +
                    "按钮后更新数据，奖励由系统自动发放，请到“我参与的”页面奖励记录中查看。");
            // The prefix before 点击刷新 is 27 characters long, so characters 27 to 31 are exactly
            // those four. Editing the sentence means both offsets must be recomputed.
            setClickableSpan(ss, 27, 31);
            registerTipText.setText(ss);
            registerTipText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            //未注册
            daysLayout.setVisibility(View.GONE);
            startButton.setText("开启任务");
            registerStatusText.setText("尚未注册");
            unregisterLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);

            SpannableString ss = new SpannableString("请点击“开始任务”下载安装游戏，进入游戏之后回来" +
                    "点击刷新" +
                    "按钮，显示游戏账号后才能参与任务获取奖励。");
            // The same pattern applies here: 24 characters come before 点击刷新, so the span runs from
            // 24 to 28.
            setClickableSpan(ss, 24, 28);
            unregisterDownText.setText(ss);
            unregisterDownText.setMovementMethod(LinkMovementMethod.getInstance());

            qqText.setText(AppState.getPubInit().getCustomerQQ());
        }

        //刷新Tab
        tabLayout.removeAllTabs();
        // The tabs are rebuilt from scratch on every render, one per task category in list order.
        // The category list must be non-null because size() is called on it.
        List<GameTaskCategory> taskCategoryVos = gameDetailBean.getTaskCategoryVos();
        for (int i = 0; i < taskCategoryVos.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(taskCategoryVos.get(i).getCategoryName()));
        }

        // More than three tabs scroll and are centred; three or fewer are fixed and fill the
        // width. For example, four categories give a scrollable strip.
        if (tabLayout.getTabCount() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        //初始化第1分类
        tabIndex = 0;
        // Each render resets to the first category, so a refresh drops the user's previous tab
        // choice.
        showTaskCategory(tabIndex);

        // 渠道不一致提示
        if ("1".equals(gameDetailBean.getIsRegister())) {
            // isRegister is compared to the string "1", so a null value simply skips the toast.
            showToast("已在其他渠道开启过该任务");
        }
    }

    /**
     * Hides both lists, then shows only the one that matches the category at index: the rank list
     * for categoryFlag "ranking_type", the task list otherwise. An index at or past the list size
     * leaves both lists hidden, for example index 0 when there are no categories.
     */
    private void showTaskCategory(int index) {
        List<GameTaskCategory> taskCategoryVos = gameDetail.getTaskCategoryVos();
        rankLayout.setVisibility(View.GONE);
        taskRecyclerView.setVisibility(View.GONE);
        if (taskCategoryVos.size() <= index) {
            return;
        }
        GameTaskCategory gameTaskCategory = taskCategoryVos.get(index);
        // categoryFlag must be non-null, since equals is called on it.
        if (gameTaskCategory.getCategoryFlag().equals("ranking_type")) {
            //排行榜
            rankLayout.setVisibility(View.VISIBLE);
            rankDescText.setText(gameTaskCategory.getDesc());
            rankAdapter.setGroups(gameTaskCategory.getTaskContent());
            rankAdapter.notifyDataSetChanged();
            // The first rank group is expanded after each data swap.
            rankAdapter.expandGroup(0);
        } else {
            taskRecyclerView.setVisibility(View.VISIBLE);
            taskAdapter.setTasks(gameTaskCategory.getTaskContent());
            // Task progress combines the game-wide grade, recharge and win totals with this
            // category's task type.
            taskAdapter.updateProgress(gameTaskCategory.getTaskType(), gameDetail.getGrade(), gameDetail.getTotalRecharge(), gameDetail.getWinGoldTotal());
            taskAdapter.notifyDataSetChanged();
        }
    }

    // Content中ClickableSpan
    private void setClickableSpan(SpannableString ss, int start, int end) {
        // Marks start to end with a tap target that reuses the refresh icon's click path, plus the
        // colour #FF8239. A tap does nothing while the icon is unclickable, that is, during a
        // refresh.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (refreshImage.isClickable()) {
                    refreshImage.performClick();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default link underline, so only the colour span marks the text.
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8239")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
