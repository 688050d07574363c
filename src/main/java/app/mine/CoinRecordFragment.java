/*
 * Coin record screen with two tabs, income and expense, paged by a ViewPager under a TabLayout.
 * onLazyAfterView builds two CoinRecordTabFragment instances that differ only in their "type"
 * argument, "0" and "1". It hands them, with TITLES, to a CoinRecordPagerAdapter on the child
 * fragment manager and opens the page at startIndex.
 */
package app.mine;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valmeren.box.dnsw.R;
import com.google.android.material.tabs.TabLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.BaseFragment;
import app.welfare.adapter.CoinRecordPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币记录
 */
public class CoinRecordFragment extends BaseFragment {

    public CommonTitleBar titleBar;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Titles pair with the fragments list by position: index 0 is income ("0") and index 1 is
     * expense ("1").
     */
    public static final String[] TITLES = {"收入记录", "支出记录"};
    /**
     * The page shown first; it is read only at the end of onLazyAfterView, so it has to be set
     * before that runs.
     */
    public int startIndex = 0;
    public List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.coin_record_frg;
    }

    @Override
    public void initView(View v) {
        titleBar = v.findViewById(R.id.title_bar);
        viewPager = v.findViewById(R.id.view_pager);
        tabLayout = v.findViewById(R.id.tab_layout);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                }
            }
        });

        // The tabs follow adapter changes on the pager, so linking them before setAdapter still
        // fills them from the titles once the adapter is attached.
        tabLayout.setupWithViewPager(viewPager);
        BaseFragment tabFragment = new CoinRecordTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", "0");
        tabFragment.setArguments(bundle);
        fragments.add(tabFragment);
        tabFragment = new CoinRecordTabFragment();
        bundle = new Bundle();
        bundle.putString("type", "1");
        tabFragment.setArguments(bundle);
        fragments.add(tabFragment);
        CoinRecordPagerAdapter adapter = new CoinRecordPagerAdapter(getChildFragmentManager(), fragments);
        adapter.setTitles(TITLES);
        // An offscreen limit equal to the page count keeps both tab pages created while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(startIndex);
    }
}
