/*
 * Shows a list of red packets with the coin balance in the title bar, and keeps the list fresh
 * with a timed poll. Loading runs in a fixed order: loadBingoInit, then showBingoInit requests the
 * full list ("0"). Every showRecordList then re-arms a Handler runnable, which asks the presenter
 * for entries after the last one ("1"). Pull-to-refresh asks for entries before the first one
 * ("2"). All three results arrive in showRecordList, which edits the redPacks list shared with the
 * adapter, caps its size and reschedules the poll. Visibility changes pause or resume the poll
 * through the paused flag.
 */
package app.bingo.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import com.blankj.rxbus.RxBus;
import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.BingoInitBean;
import com.valmeren.box.dnsw.bean.BingoListBean;
import com.valmeren.box.dnsw.views.EmptyView;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.valmeren.box.dnsw.views.SmartRefreshView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import ad.reward.RewardVideoLoader;
import app.welfare.adapter.BingoAdapter;
import app.base.AppState;
import app.base.BaseFragment;
import app.ui.listener.ItemClickListener;
import app.ui.boot.WebViewFragment;
import app.bingo.task.BingoContract;
import app.bingo.task.BingoPresenterImpl;
import app.mine.CoinRecordFragment;
import app.util.ClickUtils;
import app.util.FragmentUtils;
import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import app.net.api.ApiClient;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class BingoListFragment extends BaseFragment implements BingoContract.BingoView, View.OnClickListener {

	/**
	 * Upper bound applied by trimRedPacks after every successful load.
	 */
	public final int MAX_RED_NUM = 200;

	public CommonTitleBar titleBar;
	public SmartRefreshView refreshView;
	public ListView listView;
	public ImageView earnButton;
	public ImageView publishButton;
	public LoadRetryView loadRetryView;
	public EmptyView emptyView;

	/**
	 * Null until showBingoInit runs, and passed unchanged to the publish dialog.
	 */
	public BingoInitBean initBean;
	/**
	 * The same list instance is handed to the adapter, so it is always edited in place and
	 * followed by notifyDataSetChanged, never replaced.
	 */
	public List<BingoListBean.Data> redPacks;
	public BingoAdapter adapter;
	public BingoPresenterImpl presenter;

	/**
	 * Holds the first visible position after scrolling stops; a prepend ("2") overwrites it with
	 * the number of items added.
	 */
	public int lastCount = 0;
	public RewardVideoLoader redPackHelper;

	@Override
	public int getLayoutId() {
		return R.layout.main_bingo_list_frg;
	}

	@Override
	public void initView(View rootView) {
		titleBar = rootView.findViewById(R.id.title_bar);
		refreshView = rootView.findViewById(R.id.refresh_layout);
		listView = rootView.findViewById(R.id.data_lv);
		earnButton = rootView.findViewById(R.id.earn_iv);
		publishButton = rootView.findViewById(R.id.publish_iv);
		loadRetryView = rootView.findViewById(R.id.load_view);
		emptyView = rootView.findViewById(R.id.empty_view);
	}

	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
		// 3 dp converted to pixels separates the coin and help icons from the title bar texts.
		int padding = ScreenUtils.dp2px(activity, 3.0F);
		setCompoundDrawables(titleBar.getLeftTextView(), padding, R.drawable.icon_coin, 0, 0, 0);
		setCompoundDrawables(titleBar.getRightTextView(), padding, 0, 0, R.drawable.icon_help_orange, 0);
		refreshCoinBalance();

		// The list and adapter must exist before any presenter callback can arrive, which is why
		// the presenter is created at the end of this method.
		redPacks = new ArrayList<>();
		adapter = new BingoAdapter(activity);
		adapter.setRecords(redPacks);
		listView.setAdapter(adapter);
		emptyView.setDataView(listView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 取得当前可见区域的首个Item的索引
					lastCount = listView.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		adapter.setListener(new ItemClickListener() {
			@Override
			public void onItemClick(View v, final int position) {
				final BingoListBean.Data bean = redPacks.get(position);
				// If any one of these four checks matches, the detail page opens; the open dialog
				// appears only when all four fail.
				if (bean.getSelfRed() == 0 ||
						bean.getIsFetched() == 0 ||
						bean.getTimeout() == 1 ||
						bean.getRemainRedNum() <= 0) {
					Fragment fragment = new BingoReceiveFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					fragment.setArguments(bundle);
					FragmentUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
				} else {
					final BingoOpenDialog bingoOpenDialog = new BingoOpenDialog();
					Bundle bundle = new Bundle();
					bundle.putString("coin", AppState.getInstance().getAvailableCoin());
					bundle.putSerializable("bean", bean);
					bingoOpenDialog.setArguments(bundle);
					bingoOpenDialog.show(getFragmentManager(), "bingo_open");
					bingoOpenDialog.setOpenListener(new BingoOpenDialog.OnRedPacketUpdateListener() {
						@Override
						public void onRedPacketUpdated(BingoListBean.Data newBean) {
							refreshCoinBalance();
							if (newBean == null) {
								return;
							}
							if (redPacks.size() > 0) {
								for (int j = 0; j < redPacks.size(); j++) {
									if (newBean.getRedId().equals(redPacks.get(j).getRedId())) {
										redPacks.set(j, newBean);
										adapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					});
				}
			}
		});
		refreshView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Pulling to refresh asks for items before the first entry with action "2", and
				// the results are prepended. With an empty list no request is sent. The queued poll
				// is removed so that it cannot cancel this request; the result re-arms it.
				String refreshId = "0";
				if (redPacks.size() > 0) {
					refreshId = redPacks.get(0).getRedId();
					handler.removeCallbacks(runnable);
					presenter.loadRedPapers("2", refreshId);
				} else {
					refreshView.setEnableRefresh(false);
				}
			}
		});
		titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
			@Override
			public void onClicked(View v, int action, String extra) {
				if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
					Fragment fragment = new WebViewFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title", "规则玩法");
					bundle.putString("url", ApiClient.PLAY_RULE_URL);
					fragment.setArguments(bundle);
					FragmentUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
				} else if (action == CommonTitleBar.ACTION_LEFT_TEXT) {
					CoinRecordFragment recordFragment = new CoinRecordFragment();
					FragmentUtils.addFragment(getFragmentManager(), recordFragment, R.id.content_frg);
				}
			}
		});
		// 接收金币变化
		RxBus.getDefault().subscribe(this, "bingo", new RxBus.Callback<String>() {
			@Override
			public void onEvent(String event) {
				if (!TextUtils.isEmpty(event)) {
					AppState.getInstance().setAvailableCoin(event);
					refreshCoinBalance();
				}
			}
		});
		earnButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		loadRetryView.setRetryListener(this);

		// Starts the chain: showBingoInit or showInitError answers this call.
		presenter = new BingoPresenterImpl(this);
		loadRetryView.showLoading();
		presenter.loadBingoInit();
	}

	/**
	 * On API 17 and above the relative variant is used, so the "left" argument is placed at the
	 * start side and follows the layout direction.
	 */
	private void setCompoundDrawables(TextView textView, int padding, int left, int top, int right, int bottom) {
		textView.setCompoundDrawablePadding(padding);
		if (Build.VERSION.SDK_INT >= 17) {
			textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		}
	}

	private void refreshCoinBalance() {
		titleBar.getLeftTextView().setText(AppState.getInstance().getAvailableCoin());
	}

	/**
	 * 这里设置10s刷新一次
	 */
	private static final int MAX_DELAY_MILLIS = 10 * 1000;
	public Handler handler = new Handler();
	/**
	 * Cancels any request still in flight, then asks for entries after the last red id, or "0"
	 * when the list is empty. Its result comes back through showRecordList or showRecordError,
	 * which re-arm this runnable, so the poll continues only while responses keep arriving.
	 */
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			presenter.cancel();
			String reqId = "0";
			if (redPacks.size() > 0) {
				BingoListBean.Data bean = redPacks.get(redPacks.size() - 1);
				reqId = bean.getRedId();
			}
			presenter.loadRedPapers("1", reqId);
		}
	};

	public boolean paused = false;

	/**
	 * Removing the pending runnable first means at most one poll is ever queued; while paused,
	 * nothing is scheduled at all.
	 */
	private void schedulePoll(long runDelay) {
		if (paused) {
			return;
		}
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, runDelay);
	}

	/**
	 * 最多只显示200个红包
	 */
	private void trimRedPacks(boolean older) {
		// Removes entries from the front of the list, or from its end after older entries were
		// prepended. For example, 230 entries with a limit of 200 drops the first (or last) 30.
		int size = redPacks.size();
		if (size > MAX_RED_NUM) {
			// 移除多余的数据
			List<BingoListBean.Data> list = older ? redPacks.subList(MAX_RED_NUM, size) : redPacks.subList(0, size - MAX_RED_NUM);
			redPacks.removeAll(list);
		}
	}

	/**
	 * Must run after the list has been changed and notified, because it checks the adapter, not
	 * redPacks.
	 */
	private void updateEmptyState() {
		if (adapter.isEmpty()) {
			emptyView.showEmptyView();
		} else {
			emptyView.showDataView();
		}
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
		// Setting paused blocks every later schedulePoll call, including those from responses
		// already in flight, until onVisible clears it.
		paused = true;
		handler.removeCallbacks(runnable);
		// presenter stays null until onLazyAfterView creates it.
		if (presenter != null) {
			presenter.cancel();
			refreshView.finishRefreshOrLoad();
		}
	}

	@Override
	public void onVisible() {
		super.onVisible();
		if (getActivity() != null && getActivity().getWindow() != null) {
			StatusBarUtils.setDarkMode(getActivity().getWindow());
			paused = false;
			// Before the initial load has finished, the load chain will start the poll itself, so
			// nothing is scheduled here.
			if (initLoaded) {
				presenter.cancel();
				// Polls one second after the page is shown again instead of waiting the full
				// interval.
				schedulePoll(1000);
				// 保持列表当前的滚动位置
				int firstVisibleItem = listView.getFirstVisiblePosition();
				View view = listView.getChildAt(0);
				int top = (view == null ? 0 : view.getTop());
				listView.setSelectionFromTop(firstVisibleItem, top);
			}
		}
	}

	@Override
	public void showBingoInit(BingoInitBean initBean) {
		this.initBean = initBean;
		// Setting this flag also makes retry and onVisible skip the init request from now on.
		initLoaded = true;
		presenter.loadRedPapers("0", "0");
	}

	public boolean initLoaded = false;

	@Override
	public void showInitError(int errCode) {
		loadRetryView.showRetry();
	}

	/**
	 * A null bean shows the retry view. Otherwise "0" replaces the list, "1" appends and "2"
	 * prepends. Every successful load re-arms the 10-second poll.
	 */
	@Override
	public void showRecordList(String action, BingoListBean bean) {
		if (bean == null) {
			loadRetryView.showRetry();
			return;
		}
		String availableCoin = bean.getAvailableCoin();
		if (!TextUtils.isEmpty(availableCoin)) {
			AppState.getInstance().setAvailableCoin(availableCoin);
		}
		refreshCoinBalance();
		if ("0".equals(action)) {
			redPacks.clear();
			redPacks.addAll(bean.getRedPaperVos());
		} else if ("1".equals(action)) {
			redPacks.addAll(bean.getRedPaperVos());
		} else if ("2".equals(action)) {
			refreshView.finishRefreshOrLoad();
			redPacks.addAll(0, bean.getRedPaperVos());
			// A page of fewer than 20 items is taken to mean nothing older remains. For example,
			// 12 items disables further pulls.
			if (bean.getRedPaperVos().size() < 20) {
				refreshView.setEnableRefresh(false);
			}
		}
		trimRedPacks("2".equals(action));
		// Trimming may still have changed the list when the response is empty, but the adapter is
		// notified only when items arrived.
		if (bean.getRedPaperVos().size() > 0) {
			adapter.notifyDataSetChanged();
		}
		if ("2".equals(action)) {
			lastCount = bean.getRedPaperVos().size();
			// After 20 items are prepended, the item that used to be first is at position 20, so
			// selecting it keeps the same item at the top.
			listView.setSelection(lastCount);
		}
		updateEmptyState();
		loadRetryView.hide();
		schedulePoll(MAX_DELAY_MILLIS);
	}

	/**
	 * A failed poll ("1") retries after 3 seconds. A failed refresh ("2") ends the pull and
	 * re-arms the poll.
	 */
	@Override
	public void showRecordError(String action, int errCode) {
		if ("0".equals(action)) {
			loadRetryView.showRetry();
		} else if ("1".equals(action)) {
			schedulePoll(3000);
		} else if ("2".equals(action)) {
			refreshView.finishRefreshOrLoad();
			schedulePoll(MAX_DELAY_MILLIS);
		}
		// Even on failure, the empty or data view is brought up to date with the adapter.
		updateEmptyState();
	}

	@Override
	public void showMessage(String message) {
		showToast(message);
	}

	@Override
	public Context getViewContext() {
		return activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, a queued poll could still run after the fragment is destroyed.
		handler.removeCallbacks(runnable);
		RxBus.getDefault().unregister(this);
		if (presenter != null) {
			presenter.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickUtils rejects are dropped before any branch runs.
		if (!ClickUtils.isClickAllowed(v)) {
			return;
		}
		if (v == earnButton) {
			// The loader is created on the first tap and reused afterwards.
			if (redPackHelper == null) {
				redPackHelper = new RewardVideoLoader(RewardVideoLoader.REDPACK_TYPE);
			}
			redPackHelper.loadAd(activity);
		} else if (v == publishButton) {
			Fragment fragment = new BingoPublishDialog();
			Bundle bundle = new Bundle();
			bundle.putString("coin", AppState.getInstance().getAvailableCoin());
			bundle.putSerializable("bean", initBean);
			fragment.setArguments(bundle);
			FragmentUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
		} else if (v == loadRetryView.getRetryTV()) {
			loadRetryView.showLoading();
			// Retries only the stage that failed: the init request if it never succeeded,
			// otherwise a full list reload.
			if (initLoaded) {
				presenter.loadRedPapers("0", "0");
			} else {
				presenter.loadBingoInit();
			}
		}
	}
}
