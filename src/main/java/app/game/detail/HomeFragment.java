/*
 * Runs the home screen: it loads home data through a presenter, then fills the banner, the notice
 * line, category tabs, the game list and a newcomer gift icon. onLazyAfterView wires the
 * listeners, binds the download service, creates the presenter and starts the first load, and the
 * presenter reports back through onLoadSuccess or onLoadError. The refreshing flag decides whether
 * a result goes to the full-page loading view or to the pull-to-refresh header. The categories
 * list is shared by the tabs, the game list, the gift dialog and search. onDestroy cancels the
 * presenter and unbinds the service if it is still bound.
 */
package app.game.detail;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.AdvertBean;
import com.valmeren.box.dnsw.bean.GameData;
import com.valmeren.box.dnsw.bean.HomeBean;
import com.valmeren.box.dnsw.bean.NewcomerWelfareBean;
import com.valmeren.box.dnsw.bean.UpdateBean;
import com.valmeren.box.dnsw.service.DownloadService;
import com.valmeren.box.dnsw.views.EmptyView;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.valmeren.box.dnsw.views.SmartRefreshView;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import app.base.BaseFragment;
import app.welfare.adapter.GameListAdapter;
import app.welfare.adapter.HomeBannerAdapter;
import app.ui.listener.ItemClickListener;
import app.user.presenter.HomeListContract;
import app.user.presenter.HomeListPresenterImpl;
import app.util.AppUtils;
import app.util.ApkUtils;
import app.util.DateUtils;
import app.util.FragmentUtils;
import app.util.SpUtils;
import app.util.ClickUtils;
import app.callback.DownloadCallback;
import app.widget.decoration.SpaceItemDecoration;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeListContract.HomeListView, View.OnClickListener {

    /**
     * Filled in place on each successful load by clear and addAll, so the list object never
     * changes. Index i matches the tab added at position i.
     */
    public List<HomeBean.CategoryData> categories = new ArrayList<>();
    public View baseLayout;
    public LoadRetryView loadRetryView;
    public SmartRefreshView refreshView;
    public Banner banner;
    public TextView noticeText;
    public TextView searchText;
    public ImageView giftBagView;
    public TabLayout tabLayout;
    public EmptyView emptyView;
    public RecyclerView dataRecyclerView;
    public GameListAdapter adapter;
    /**
     * Null once the gift is finished or claimed. Otherwise it holds the latest bean, which is
     * handed to the gift dialog.
     */
    public NewcomerWelfareBean giftBean;
    public HomeListContract.HomeListPresenter presenter;
    /**
     * Banner data from the last successful load. It stays null until then and is indexed by the
     * banner position on click.
     */
    public List<AdvertBean> adverts;
    public int selectedTab = 0;
    /**
     * True means the load comes from the first load or the retry button, so its outcome goes to
     * loadRetryView. False means pull-to-refresh, so it ends with a toast and finishRefreshOrLoad.
     */
    public boolean refreshing = true;
    /**
     * Finger position inside the gift icon, taken at ACTION_DOWN.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * Screen position at ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
     */
    public int downRawX;
    public int downRawY;
    /**
     * -1 until the first touch on the gift icon, when both are read once from baseLayout.
     */
    public int parentHeight = -1;
    public int parentWidth = -1;
    public int lastRight = -1;
    public int lastBottom = -1;


    //服务是否仍绑定，页面销毁时解绑
    public boolean serviceBound = false;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Registers an update callback on the download binder each time the service connects.
            DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) iBinder;
            downloadBinder.setCallback(new DownloadCallback() {
                @Override
                public void onUpdate(UpdateBean bean) {
                    if (null == bean) return;
                    int versionCode = AppUtils.getVersionCode(activity);
                    // Example: installed versionCode 12 and bean versionCode 13 shows the update
                    // dialog. A bean versionCode of 12 or lower deletes the apk at the bean's path
                    // and unbinds.
                    if (bean.getVersionCode() > versionCode) {
                        showUpdateDialog(downloadBinder, bean);
                    } else {
                        ApkUtils.deleteFile(bean.getApkPath(), false);
                        // Clearing serviceBound right after unbinding keeps onDestroy from
                        // unbinding the same connection again, which Android rejects with an
                        // IllegalArgumentException.
                        activity.unbindService(serviceConnection);
                        serviceBound = false;
                    }
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onComplete() {
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Must run after adapter.setItems so the check sees the new list.
     */
    private void updateEmptyView() {
        if (adapter.isEmpty()) {
            emptyView.showEmptyView();
        } else {
            emptyView.showDataView();
        }
    }

    private void showGiftBagDialog() {
        NewcomerGiftDialog dialog = new NewcomerGiftDialog();
        Bundle bundle = new Bundle();
        // The dialog gets the advert id of the first game in the first category with a non-empty
        // list. If no category has games, the bundle has no "id" key.
        for (int i = 0; i < categories.size(); i++) {
            List<GameData> gameDataList = categories.get(i).getAdvertList();
            if (null != gameDataList && gameDataList.size() > 0) {
                bundle.putString("id", gameDataList.get(0).getAdvertId());
                break;
            }
        }
        bundle.putSerializable("bean", giftBean);
        dialog.setArguments(bundle);
        dialog.setDismissCallback(new NewcomerGiftDialog.DismissCallback() {
            @Override
            public void onResult(boolean claimed, NewcomerWelfareBean giftBean) {
                // A claimed gift hides the icon for good. Otherwise the bean returned by the
                // dialog replaces the stored one, so the next open shows its latest state.
                if (claimed) {
                    HomeFragment.this.giftBean = null;
                    giftBagView.setVisibility(View.GONE);
                } else {
                    HomeFragment.this.giftBean = giftBean;
                }
            }
        });
        dialog.show(getFragmentManager(), "gift_bag");
    }

    // 触摸事件  onTouch >> onTouchEvent >> onClick
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Read lazily on the first touch, when the layout has been measured, so the sizes are
            // not zero.
            if (parentHeight == -1) {
                parentHeight = baseLayout.getBottom();
                parentWidth = baseLayout.getWidth();
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 获取手指的偏移位置, 在距离当前控件的位置
                    touchOffsetX = (int) event.getX();// 手指触摸点距离控件左边的距离
                    touchOffsetY = (int) event.getY();// 手指触摸点距离控件顶边的距离
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getX is relative to the icon, which moves with every layout call, so
                    // subtracting the down offset gives the step since the last move. Example:
                    // down at x=20 and a move at x=35 gives an offset of 15, and the icon shifts
                    // right 15 so the finger sits at 20 again.
                    int rawOffsetX = (int) event.getX() - touchOffsetX;// 计算水平方向滑动的位置
                    int rawOffsetY = (int) event.getY() - touchOffsetY;// 计算垂直方向上滑动的位置
                    int left = view.getLeft() + rawOffsetX;// 初始化四个坐标
                    int top = view.getTop() + rawOffsetY;
                    int right = view.getRight() + rawOffsetX;
                    int bottom = view.getBottom() + rawOffsetY;
                    // Clamps the icon inside baseLayout while keeping its size. Example: with
                    // parentWidth 1080 and width 150, a left of 1000 gives a right of 1150, which
                    // is clamped to right 1080 and left 930.
                    if (left < 0) {// left 左边界判定
                        left = 0;
                        right = left + view.getWidth();
                    }
                    if (right > parentWidth) {// right 右边界判定
                        right = parentWidth;
                        left = right - view.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + view.getHeight();
                    }
                    // The bottom limit is baseLayout's getBottom value, not its height.
                    if (bottom > parentHeight) {// 底部边界判定
                        bottom = parentHeight;
                        top = bottom - view.getHeight();
                    }
                    // The view's right and bottom edges in parent coordinates. They stay -1 until the
                    // first move.
                    lastRight = right;
                    lastBottom = bottom;
                    view.layout(left, top, right, bottom);
                    break;
                case MotionEvent.ACTION_UP:
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    // A position set only by view.layout is lost on the next layout pass. Turning
                    // the last right and bottom edges into right and bottom margins keeps the icon
                    // where it was dropped. This only runs once a move has happened.
                    if (lastRight > 0 && lastBottom > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) giftBagView.getLayoutParams();
                        layoutParams.setMargins(0, 0, parentWidth - lastRight, parentHeight - lastBottom);
                        giftBagView.setLayoutParams(layoutParams);
                    }
                    // A tap is movement under 10 px on both axes. Example: down at rawX 500 and up
                    // at 506 counts as a tap, so false lets the click through to open the dialog.
                    // A longer move returns true, so a drag does not open it.
                    if (Math.abs(rawX - downRawX) < 10 && Math.abs(rawY - downRawY) < 10) {
                        return false;
                    } else {
                        return true;
                    }
            }
            return false;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.main_home_frg;
    }

    @Override
    public void initView(View mRootView) {
        baseLayout = mRootView.findViewById(R.id.base_layout);
        loadRetryView = mRootView.findViewById(R.id.load_view);
        refreshView = mRootView.findViewById(R.id.refresh_view);
        banner = mRootView.findViewById(R.id.banner);
        noticeText = mRootView.findViewById(R.id.notice_tv);
        searchText = mRootView.findViewById(R.id.search_tv);
        giftBagView = mRootView.findViewById(R.id.gift_bag_iv);
        tabLayout = mRootView.findViewById(R.id.tab_layout);
        emptyView = mRootView.findViewById(R.id.empty_view);
        dataRecyclerView = mRootView.findViewById(R.id.data_rv);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh result is reported through the refresh header rather than the
                // full-page loading view.
                refreshing = false;
                presenter.loadHomeInfo();
            }
        });
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        // Keeps the banner at a 1125:545 ratio of the screen width, using integer division.
        // Example: 1080 px wide gives 1080*545/1125 = 523 px high.
        layoutParams.height = layoutParams.width * 545 / 1125;
        banner.setLayoutParams(layoutParams);
        HomeBannerAdapter bannerAdapter = new HomeBannerAdapter(activity, null);
        banner.setAdapter(bannerAdapter).setIndicator(new CircleIndicator(activity));
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Before the first successful load adverts is null, so clicks are ignored.
                if (null != adverts && null != adverts.get(position)) {
                    handleAdvert(adverts.get(position));
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration(activity, 0);
        dataRecyclerView.addItemDecoration(dividerItemDecoration);
        dataRecyclerView.setLayoutManager(layoutManager);
        emptyView.setDataView(dataRecyclerView);
        adapter = new GameListAdapter(activity);
        // The list starts with no items until onLoadSuccess or a tab selection supplies the games
        // for a category.
        adapter.setItems(null);
        dataRecyclerView.setAdapter(adapter);
        loadRetryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry comes from the full-page error state, so its result must go back to
                // loadRetryView.
                refreshing = true;
                loadRetryView.showLoading();
                presenter.loadHomeInfo();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                // The tab position indexes categories, because the tabs are rebuilt in the same
                // order as that list.
                adapter.setItems(categories.get(selectedTab).getAdvertList());
                updateEmptyView();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail page for the clicked game's advert id in the content_frg
                // container.
                String id = adapter.getItems().get(position).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                Fragment gameDetailFragment = new GameDetailFragment();
                gameDetailFragment.setArguments(bundle);
                FragmentUtils.addFragment(getFragmentManager(), gameDetailFragment, R.id.content_frg);
            }
        });
        searchText.setOnClickListener(this);
        giftBagView.setOnClickListener(this);
        giftBagView.setOnTouchListener(touchListener);
        DownloadService.bindService(activity, serviceConnection);
        // Marks the connection for unbinding in onDestroy unless onUpdate has already unbound it.
        serviceBound = true;
        // The presenter is created only here. The refresh and retry listeners above use it, but
        // they fire only on user action after this line.
        presenter = new HomeListPresenterImpl(this);
        loadRetryView.showLoading();
        presenter.loadHomeInfo();
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (null != getActivity() && null != getActivity().getWindow()) {
            StatusBarUtils.setLightMode(getActivity().getWindow());
        }
    }

    @Override
    public void initImmersionBar() {
        StatusBarUtils.transparentStatusBar(getActivity().getWindow());
    }

    @Override
    public void onLoadError() {
        // In the first-load or retry case the page shows the retry view. On a failed
        // pull-to-refresh, the refresh header is closed and the current data is kept.
        if (refreshing) {
            loadRetryView.showRetry();
        } else {
            showToast("刷新失败");
            refreshView.finishRefreshOrLoad();
        }
    }

    @Override
    public void onLoadSuccess(HomeBean data) {
        if (refreshing) {
            loadRetryView.hide();
        } else {
            showToast("刷新成功");
            refreshView.finishRefreshOrLoad();
        }
        adverts = data.getAdSpaces();
        banner.setDatas(adverts);
        // Only the first notice is shown. A null or empty notice list hides the line.
        if (null != data.getNotice() && data.getNotice().size() > 0) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(data.getNotice().get(0).getNoticeInfo());
        } else {
            noticeText.setVisibility(View.GONE);
        }
        if (data.isFinishNewGift()) {
            giftBean = null;
            giftBagView.setVisibility(View.GONE);
        } else {
            giftBean = data.getNewWelfare();
            giftBagView.setVisibility(View.VISIBLE);
            String shownDate = SpUtils.getString(activity, SpUtils.KEY_NEWER_GIFT_DATE);
            // The stored date is written before the dialog opens, so the dialog appears at most
            // once per current-date value. Example: a stored value of yesterday is replaced with
            // today and the dialog shows, and a later load on the same day skips it.
            if (TextUtils.isEmpty(shownDate) || !shownDate.equals(DateUtils.getCurrentDate())) {
                SpUtils.putString(activity, SpUtils.KEY_NEWER_GIFT_DATE, DateUtils.getCurrentDate());
                showGiftBagDialog();
            }
        }
        categories.clear();
        // A null category list leaves categories empty, and then no tabs are added.
        if (null != data.getCategoryList()) {
            categories.addAll(data.getCategoryList());
        }
        tabLayout.removeAllTabs();
        for (int i = 0; i < categories.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categories.get(i).getCategoryName()));
        }
        // Five or more tabs scroll and are centred. Up to four share the width.
        if (tabLayout.getTabCount() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        // The list is reset to the first category's games after every load that returns
        // categories.
        if (categories.size() > 0) {
            adapter.setItems(categories.get(0).getAdvertList());
            updateEmptyView();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Goes on only when ClickUtils.isClickAllowed returns true for this view.
        if (!ClickUtils.isClickAllowed(view)) {
            return;
        }
        if (view == searchText) {
            SearchFragment searchFragment = new SearchFragment();
            // Search receives the shared categories list to collect games from.
            searchFragment.collectGames(categories);
            FragmentUtils.addFragment(getFragmentManager(), searchFragment, R.id.content_frg);
        } else if (view == giftBagView) {
            // The gift icon reopens the dialog with the current giftBean. A drag never gets here,
            // because the touch listener consumes it.
            showGiftBagDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Presenter work is cancelled and a still bound service unbound before the fragment is torn
        // down. The presenter can be null if destroy comes before onLazyAfterView created it.
        if (null != presenter) {
            presenter.cancel();
        }
        if (serviceBound) {
            activity.unbindService(serviceConnection);
        }
        super.onDestroy();
    }

}
