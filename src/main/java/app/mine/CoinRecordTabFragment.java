/*
 * One page of the coin record list for a single type, loaded in pages with pull-to-refresh and
 * load-more. The type comes from the arguments in onLazyBeforeView. onLazyAfterView sets up the
 * list, shares the records list with CoinRecordAdapter and calls autoRefresh, which leads into
 * onRefresh. Each request passes lastId as its cursor, and onLoadSuccess reads the same lastId to
 * choose between replacing and appending, so lastId must not change between a request and its
 * answer. An empty result shows the EmptyView in place of the list.
 */
package app.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.CoinRecordBean;
import com.valmeren.box.dnsw.bean.PageBean;
import com.valmeren.box.dnsw.views.EmptyView;
import com.valmeren.box.dnsw.views.SmartRefreshView;

import app.base.BaseFragment;
import app.user.presenter.CoinRecordContract;
import app.user.presenter.CoinRecordPresenterImpl;
import app.welfare.adapter.CoinRecordAdapter;
import app.widget.decoration.SpaceItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币记录
 */
public class CoinRecordTabFragment extends BaseFragment implements CoinRecordContract.CoinRecordView {

    public SmartRefreshView refreshView;
    public EmptyView emptyView;
    public RecyclerView recyclerView;

    /**
     * Owned here and handed to the adapter by reference; onLoadSuccess changes it in place and
     * then notifies the adapter.
     */
    public List<CoinRecordBean> records = new ArrayList<>();
    public String type; // 0-收入，1-支出
    public CoinRecordContract.CoinRecordPresenter presenter;
    /**
     * "0" means the first page; any other value is the id of the last record already shown.
     */
    public String lastId = "0";

    public CoinRecordAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.coin_record_tab_frg;
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void initView(View v) {
        refreshView = v.findViewById(R.id.refresh_view);
        emptyView = v.findViewById(R.id.empty_view);
        recyclerView = v.findViewById(R.id.data_rv);
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
        Bundle bundle = getArguments();
        // The arguments must carry "type", and it has to be set before onLazyAfterView passes it to
        // the adapter.
        type = bundle.getString("type");
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(activity, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // Lets the EmptyView swap between this list and its empty state in updateEmptyState.
        emptyView.setDataView(recyclerView);

        adapter = new CoinRecordAdapter(activity, type);
        adapter.setRecords(records);
        recyclerView.setAdapter(adapter);

        refreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The id of the last record is the cursor for the next page; with no record loaded
                // yet, "0" asks for the first page.
                lastId = records.isEmpty() ? "0" : records.get(records.size() - 1).getId();
                presenter.loadRecords(type, lastId);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                lastId = "0";
                // A refresh turns load-more back on, since an earlier short page may have turned
                // it off.
                refreshView.setEnableLoadMore(true);
                presenter.loadRecords(type, lastId);
            }
        });

        // Created before autoRefresh, whose refresh callback calls it.
        presenter = new CoinRecordPresenterImpl(this);
        refreshView.autoRefresh();
    }

    @Override
    public void onLoadSuccess(PageBean<CoinRecordBean> pageBean) {
        refreshView.finishRefreshOrLoad();
        // A page shorter than the page size is the last one: with a page size of 20, a reply of 12
        // rows turns load-more off.
        if (pageBean.getSize() < pageBean.getPageSize()) {
            refreshView.setEnableLoadMore(false);
        }
        // After a refresh lastId is "0", so a reply of 20 rows replaces the list; a load-more then
        // sets lastId to the 20th record's id and appends the rows that follow it.
        if ("0".equals(lastId)) {
            records.clear();
            records.addAll(pageBean.getRows());
        } else {
            records.addAll(pageBean.getRows());
        }
        updateEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError() {
        // On error the list keeps its current rows; only the refresh or load animation stops and
        // the empty state is checked again.
        refreshView.finishRefreshOrLoad();
        updateEmptyState();
    }

    /**
     * 更新空状态
     */
    private void updateEmptyState() {
        if (adapter.isEmpty()) {
            emptyView.showEmptyView();
        } else {
            emptyView.showDataView();
        }
    }

    /**
     * Overrides the fragment's own getContext so that callers, the presenter among them, get the
     * activity field.
     */
    @Override
    public Context getContext() {
        return activity;
    }
}
