/*
 * GridView that measures as tall as all its rows need, so inside a scrolling parent it shows every
 * item rather than scrolling.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @Note 动态计算高度的GridView
 */
public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NoScrollGridView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a spec hold the mode, so MAX_VALUE >> 2 is the largest size. AT_MOST
        // with it lets the grid report its full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
