/*
 * Shows withdrawal records in pages with pull-to-refresh and load-more. pageCursor is the shared
 * state: "0" asks for the first page, and load-more sets it to the id of the last loaded record.
 * onLoadSuccess uses the same cursor to decide between replacing and appending, turns load-more
 * off when a page comes back short, and switches between the empty view and the list based on the
 * adapter. autoRefresh starts the first load once the presenter exists.
 */
package app.mine;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.PageBean;
import com.valmeren.box.dnsw.bean.WithdrawRecordBean;
import com.valmeren.box.dnsw.views.EmptyView;
import com.valmeren.box.dnsw.views.SmartRefreshView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.BaseFragment;
import app.user.presenter.WithdrawRecordContract;
import app.user.presenter.WithdrawRecordPresenterImpl;
import app.welfare.adapter.WithdrawRecordAdapter;
import app.widget.decoration.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordFragment extends BaseFragment implements
        WithdrawRecordContract.WithdrawRecordView{

    private CommonTitleBar titleBar;
    private SmartRefreshView refreshView;
    private EmptyView emptyView;
    private RecyclerView recordList;
    private WithdrawRecordAdapter recordAdapter;

    /**
     * Handed to the adapter once in onLazyAfterView; each load changes this list in place and then
     * calls notifyDataSetChanged.
     */
    private List<WithdrawRecordBean> records = new ArrayList<>();
    /**
     * "0" marks both the first load and every refresh.
     */
    private String pageCursor = "0";

    private WithdrawRecordContract.WithdrawRecordPresenter presenter;


    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_record_frg;
    }

    @Override
    public void initView(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        refreshView = rootView.findViewById(R.id.refresh_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        recordList = rootView.findViewById(R.id.data_rv);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        SpaceItemDecoration decoration = new SpaceItemDecoration(activity, 0);
        recordList.addItemDecoration(decoration);
        recordList.setLayoutManager(layoutManager);
        // The empty view is given the list so that showEmptyView and showDataView can switch
        // between the two.
        emptyView.setDataView(recordList);
        recordAdapter = new WithdrawRecordAdapter(activity);
        recordAdapter.setRecords(records);
        recordList.setAdapter(recordAdapter);

        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                }
            }
        });

        refreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // continue after the last loaded record; start from the beginning if nothing is loaded yet
                pageCursor = records.isEmpty() ? "0" : records.get(records.size() -1).getRecordId();
                presenter.loadRecord(pageCursor);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to "0" makes the next success replace the list instead of appending.
                // setEnableLoadMore(true) here undoes the false that was set after a short page.
                pageCursor = "0";
                refreshView.setEnableLoadMore(true);
                presenter.loadRecord(pageCursor);
            }
        });

        // Both callbacks above dereference presenter, so it must be assigned before autoRefresh()
        // is called.
        presenter = new WithdrawRecordPresenterImpl(this);
        refreshView.autoRefresh();

    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    private void refreshEmptyState() {
        if (recordAdapter.isRecordListEmpty()) {
            emptyView.showEmptyView();
        }else {
            emptyView.showDataView();
        }
    }

    @Override
    public void onLoadSuccess(PageBean<WithdrawRecordBean> pageBean) {
        refreshView.finishRefreshOrLoad();
        // With a page size of 20, a page of 7 turns load-more off until the next refresh turns it
        // back on. A full page keeps it on, even if the following page turns out to have 0 rows.
        if (pageBean.getSize() < pageBean.getPageSize()) {
            refreshView.setEnableLoadMore(false);
        }
        // The check reads the cursor as it was set for the request that is now answering, which
        // decides between replacing and appending.
        if ("0".equals(pageCursor)) {
            records.clear();
            records.addAll(pageBean.getRows());
        }else {
            records.addAll(pageBean.getRows());
        }

        // The empty state is decided from the adapter before it is told to redraw.
        refreshEmptyState();
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        // An error only ends the refresh or load indicator, and the records already shown stay in
        // place.
        refreshView.finishRefreshOrLoad();
        refreshEmptyState();
    }

}
