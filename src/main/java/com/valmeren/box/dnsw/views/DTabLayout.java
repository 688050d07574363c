/*
 * Gives each tab of a Material TabLayout a minimum width of a quarter of the screen width minus a
 * 24dp margin. The minimum is set on every tab view just before the normal tab measurement runs.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import app.util.ScreenUtils;

public class DTabLayout extends TabLayout {

    public Context context;

    public DTabLayout(Context context) {
        this(context, null);
    }

    public DTabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DTabLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first child is taken as the strip holding one view per tab. Minimums are set before
        // super.onMeasure so that this measure pass already uses them.
        ViewGroup mTabStrip = (ViewGroup) this.getChildAt(0);
        int tabCount = mTabStrip.getChildCount();
        if (tabCount != 0) {
            // 每个tab最小宽度为(屏幕宽度-24dp)的四分之一
            int safeMargin = ScreenUtils.dp2px(getContext(), 24.0F);
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080px screen at density 3 has a 72px margin, so each tab is at least
            // (1080 - 72) / 4 = 252px. With five or more tabs, the combined minimums exceed the
            // screen width.
            int itemWidth =  (screenWidth - safeMargin) / 4;
            for (int i = 0; i < tabCount; i++) {
                View view = mTabStrip.getChildAt(i);
                view.setMinimumWidth(itemWidth);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
