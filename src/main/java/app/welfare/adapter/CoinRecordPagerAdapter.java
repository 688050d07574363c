/*
 * Supplies a fixed list of fragments to a view pager through FragmentPagerAdapter; the page count
 * comes from the fragment list alone, and tab titles are an optional array set separately with
 * setTitles.
 */
package app.welfare.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CoinRecordPagerAdapter extends FragmentPagerAdapter {
    public List<BaseFragment> fragments = new ArrayList<>();
    public String[] titles;


    public CoinRecordPagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        // The caller's list replaces the initial empty one and is used as given for both count and
        // lookup.
        this.fragments = fragments;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        // Without titles every tab gets no title; once set, the array needs an entry for each
        // fragment position or the lookup goes out of bounds.
        if (titles != null) {
            return titles[position];
        }
        return null;
    }
}
