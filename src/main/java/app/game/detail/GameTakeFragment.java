/*
 * Shows a user's records grouped into categories, with one tab per category and the records of the
 * selected tab in a vertical list. onLazyAfterView wires the refresh, tab, retry, title-bar and
 * item-click listeners, then creates the presenter and starts the first load. The presenter
 * answers through onLoadSuccess or onLoadError, which rebuild the tabs and list or report the
 * failure. The firstLoad flag decides whether a result belongs to the full-screen load view or to
 * a pull-to-refresh gesture. Tapping a record opens GameDetailFragment for that record's advert
 * id.
 */
package app.game.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.TakeBean;
import com.valmeren.box.dnsw.views.EmptyView;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.valmeren.box.dnsw.views.SmartRefreshView;
import com.google.android.material.tabs.TabLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.BaseFragment;
import app.user.presenter.TakeListContract;
import app.user.presenter.TakeListPresenterImpl;
import app.welfare.adapter.TakeAdapter;
import app.ui.listener.ItemClickListener;
import app.util.FragmentUtils;
import app.widget.decoration.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class GameTakeFragment extends BaseFragment implements View.OnClickListener, TakeListContract.TakeListView {
    public CommonTitleBar titleBar;
    public LoadRetryView loadView;
    public SmartRefreshView refreshView;
    public TabLayout tabLayout;
    public RecyclerView dataRecyclerView;
    public EmptyView emptyView;
    public TakeAdapter adapter;
    /**
     * Starts true and is cleared by the first pull-to-refresh. Nothing sets it back, so every
     * later result uses the toast-and-finish-refresh path.
     */
    public boolean firstLoad = true;
    /**
     * Set whenever a tab is selected, but not read anywhere else in this class.
     */
    public int selectedTab = 0;//下标
    public TakeListContract.TakeListPresenter presenter;
    /**
     * Latest list from the presenter, one element per tab in the same order. It stays null until
     * the first successful load.
     */
    public List<TakeBean> takeBeans;

    @Override
    public int getLayoutId() {
        return R.layout.game_take_frg;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        loadView = view.findViewById(R.id.load_view);
        refreshView = view.findViewById(R.id.refresh_view);
        tabLayout = view.findViewById(R.id.tab_layout);
        dataRecyclerView = view.findViewById(R.id.data_rv);
        emptyView = view.findViewById(R.id.empty_view);
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Cleared before reloading so the result ends the refresh gesture instead of
                // hiding the load view.
                firstLoad = false;
                presenter.loadTakeList();
            }
        });
        LinearLayoutManager mgr = new LinearLayoutManager(activity);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        //自定义item样式
        SpaceItemDecoration spaceItem = new SpaceItemDecoration(activity, 0);
        dataRecyclerView.addItemDecoration(spaceItem);
        dataRecyclerView.setLayoutManager(mgr);
        // Lets the empty view switch between itself and the list in refreshEmptyState.
        emptyView.setDataView(dataRecyclerView);
        adapter = new TakeAdapter(activity);
        adapter.setItems(null);
        dataRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current items, which are the records of the
                // selected tab.
                String id = adapter.getItems().get(position).getAdvertId();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                GameDetailFragment frg = new GameDetailFragment();
                frg.setArguments(bundle);
                FragmentUtils.addFragment(getFragmentManager(), frg, R.id.content_frg);
            }
        });
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String text) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                // The tab position doubles as an index into takeBeans because onLoadSuccess adds
                // the tabs in list order.
                adapter.setItems(takeBeans.get(selectedTab).getJoinRecordVoList());
                refreshEmptyState();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        loadView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry path leaves firstLoad unchanged, so before any pull-to-refresh its
                // result is still handled through the load view.
                loadView.showLoading();
                presenter.loadTakeList();
            }
        });
        // Created after all listeners are set. The refresh and retry listeners use presenter only
        // when they fire later.
        presenter = new TakeListPresenterImpl(this);
        loadView.showLoading();
        presenter.loadTakeList();
    }

    /**
     * Must run after the adapter's items are replaced, because it checks the adapter's new
     * contents.
     */
    private void refreshEmptyState() {
        if (adapter.isEmpty()) {
            emptyView.showEmptyView();
        } else {
            emptyView.showDataView();
        }
    }

    @Override
    public void onDestroy() {
        // presenter is still null if the fragment is destroyed before onLazyAfterView runs.
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadSuccess(List<TakeBean> list) {
        if (firstLoad) {
            loadView.hide();
        } else {
            showToast("刷新成功");
            refreshView.finishRefreshOrLoad();
        }
        // Assigned before the tabs are rebuilt because the tab-selected listener reads takeBeans.
        this.takeBeans = list;
        tabLayout.removeAllTabs();
        for (int i = 0; i < takeBeans.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(takeBeans.get(i).getCategoryName()));
        }
        // Five or more categories make the tabs scroll and center, while four or fewer fill the
        // width equally.
        if (tabLayout.getTabCount() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
        // With an empty list, the tabs are cleared and the list empties, showing the empty view.
        adapter.setItems(takeBeans.size() > 0 ? takeBeans.get(0).getJoinRecordVoList() : null);
        // The list now holds the first category's records after every load, whichever tab was
        // selected before.
        refreshEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        // On a failed first load the retry view is shown. After a refresh only a toast appears and
        // the old tabs and records stay.
        if (firstLoad) {
            loadView.showRetry();
        } else {
            showToast("刷新失败");
            refreshView.finishRefreshOrLoad();
        }
    }

    @Override
    public Context getViewContext() {
        return activity;
    }
}
