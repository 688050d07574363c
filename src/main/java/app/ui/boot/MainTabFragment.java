/*
 * Hosts four pages in a ViewPager under a custom tab bar of four layouts, each with an icon and a
 * title. Tab taps and "main_tab" RxBus events only move the pager. The pager's page-change
 * callback then calls selectTab, so the selected state follows the pager. Visibility events from
 * the host are passed on to the current page only.
 */
package app.ui.boot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.rxbus.RxBus;
import com.valmeren.box.dnsw.R;

import app.welfare.adapter.CoinRecordPagerAdapter;
import app.base.BaseFragment;
import app.game.detail.HomeFragment;
import app.invite.InviteFragment;
import app.mine.MineFragment;
import app.welfare.ui.WelfareFragment;

import java.util.ArrayList;
import java.util.List;

public class MainTabFragment extends BaseFragment implements View.OnClickListener {

	public ViewPager pager;

	/**
	 * Sizes the three tab arrays; it must equal the number of pages added in onLazyAfterView.
	 */
	public final int tabCount = 4;
	/**
	 * These indices are both the slots in the tab arrays and the pager positions, so they must
	 * match the order the pages are added in onLazyAfterView.
	 */
	public int homeIndex = 0, welfareIndex = 1, inviteIndex = 2, mineIndex = 3;

	public LinearLayout[] tabLayouts = new LinearLayout[tabCount];
	public TextView[] tabTitles = new TextView[tabCount];
	public ImageView[] tabIcons = new ImageView[tabCount];

	/**
	 * Both the highlighted tab and the page first shown by the pager.
	 */
	public int currentIndex = 0;
	public List<BaseFragment> fragments;

	@Override
	public int getLayoutId() {
		return R.layout.main_frg;
	}

	@Override
	public void initView(View rootView) {
		pager = rootView.findViewById(R.id.view_pager);

		tabLayouts[homeIndex] = rootView.findViewById(R.id.home_layout);
		tabLayouts[welfareIndex] = rootView.findViewById(R.id.welfare_layout);
		tabLayouts[inviteIndex] = rootView.findViewById(R.id.invite_layout);
		tabLayouts[mineIndex] = rootView.findViewById(R.id.mine_layout);

		tabIcons[homeIndex] = rootView.findViewById(R.id.home_iv);
		tabIcons[welfareIndex] = rootView.findViewById(R.id.welfare_iv);
		tabIcons[inviteIndex] = rootView.findViewById(R.id.invite_iv);
		tabIcons[mineIndex] = rootView.findViewById(R.id.mine_iv);

		tabTitles[homeIndex] = rootView.findViewById(R.id.home_tv);
		tabTitles[welfareIndex] = rootView.findViewById(R.id.welfare_tv);
		tabTitles[inviteIndex] = rootView.findViewById(R.id.invite_tv);
		tabTitles[mineIndex] = rootView.findViewById(R.id.mine_tv);
	}

	/**
	 * Needed because selectTab returns early when the position is unchanged, so the starting tab
	 * would otherwise never be highlighted.
	 */
	private void initTabs() {
		tabIcons[currentIndex].setSelected(true);
		tabTitles[currentIndex].setSelected(true);
		for (int i = 0; i < tabLayouts.length; i++) {
			tabLayouts[i].setOnClickListener(this);
		}
	}

	/**
	 * Clears the old tab's icon and title before marking the new ones, so exactly one tab is
	 * selected.
	 */
	private void selectTab(int position) {
		if (currentIndex == position) {
			return;
		}
		tabIcons[currentIndex].setSelected(false);
		tabTitles[currentIndex].setSelected(false);
		currentIndex = position;
		tabIcons[currentIndex].setSelected(true);
		tabTitles[currentIndex].setSelected(true);
	}

	@Override
	public void onClick(View v) {
		// Only moves the pager; the highlight changes later through onPageSelected.
		switch (v.getId()) {
		case R.id.home_layout:
			pager.setCurrentItem(homeIndex);
			break;
		case R.id.welfare_layout:
			pager.setCurrentItem(welfareIndex);
			break;
		case R.id.invite_layout:
			pager.setCurrentItem(inviteIndex);
			break;
		case R.id.mine_layout:
			pager.setCurrentItem(mineIndex);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
		initTabs();

		fragments = new ArrayList<>();
		fragments.add(new HomeFragment());
		fragments.add(new WelfareFragment());
		fragments.add(new InviteFragment());
		fragments.add(new MineFragment());

		CoinRecordPagerAdapter pageAdapter = new CoinRecordPagerAdapter(getFragmentManager(), fragments);
		// A limit equal to the page count keeps every page alive while switching tabs.
		pager.setOffscreenPageLimit(fragments.size());
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(currentIndex);

		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				selectTab(position);
			}
		});

		// Only "welfare" and "invite" are handled; any other event is ignored.
		RxBus.getDefault().subscribe(this, "main_tab", new RxBus.Callback<String>() {
			@Override
			public void onEvent(String event) {
				if ("welfare".equals(event)) {
					pager.setCurrentItem(welfareIndex); // 切换到福利
				} else if ("invite".equals(event)) {
					pager.setCurrentItem(inviteIndex); // 切换到邀请
				}
			}
		});
	}

	@Override
	public void onInvisible() {
		super.onInvisible();
		// The fragments list is null until onLazyAfterView has run, and only the visible page is
		// forwarded the call.
		fragments.get(currentIndex).onInvisible();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// Same precondition as onInvisible: this throws if it arrives before onLazyAfterView.
		fragments.get(currentIndex).onVisible();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops "main_tab" events from reaching a destroyed fragment.
		RxBus.getDefault().unregister(this);
	}
}
