/*
 * Pages through a prebuilt list of views, adding each one to the pager when it is shown and
 * removing it when dropped, so the same view objects are reused instead of inflated again.
 */
package app.welfare.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class GuidePagerAdapter extends PagerAdapter {

    public ArrayList<View> views;

    public GuidePagerAdapter(ArrayList<View> arrayList) {
        this.views = arrayList;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView(this.views.get(i));
    }

    @Override
    public int getCount() {
        if (this.views != null) {
            return this.views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The view itself is returned as the page key, which isViewFromObject matches by identity.
        View view = this.views.get(i);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
