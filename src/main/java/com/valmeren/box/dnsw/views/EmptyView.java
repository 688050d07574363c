/*
 * Builds a white, centered, vertical placeholder with an icon above a single-line grey caption,
 * and switches between it and an optional data view. The caller registers the data view with
 * setDataView. showEmptyView then shows this placeholder and hides the data view, and showDataView
 * does the reverse. The height helpers rewrite the current layout params, so the view must already
 * have params from a parent or caller.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;

import app.util.ScreenUtils;

public class EmptyView extends LinearLayout {
    public TextView emptyText;
    public ImageView emptyImage;
    /**
     * The content view that swaps visibility with this placeholder. It may stay null, and then the
     * show methods only change this view's own visibility.
     */
    public View dataView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EmptyView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffff"));

        emptyImage = new ImageView(context);
        LayoutParams ivParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(emptyImage, ivParams);

        emptyText = new TextView(context);
        emptyText.setSingleLine(true);
        // The sp size is converted to pixels here and applied as COMPLEX_UNIT_PX, so the text size
        // is not scaled a second time.
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.sp2px(getContext(), 14.0F));
        emptyText.setTextColor(Color.parseColor("#999999"));
        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = ScreenUtils.dp2px(getContext(), 20.0F);
        // The 20dp margins above and below the caption separate it from the icon and from whatever
        // follows.
        tvParams.setMargins(0, margin, 0, margin);
        addView(emptyText, tvParams);

        // The default icon and caption are set after both views exist. setEmptyIcon and
        // setEmptyText replace them later.
        emptyImage.setImageResource(R.drawable.icon_empty);
        emptyText.setText("暂无记录");
    }

    public void showDataView() {
        setVisibility(GONE);
        if (dataView != null)
            dataView.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void matchParentHeight() {
        // getLayoutParams returns null until the view has params, and the height write below needs
        // a non-null object.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    public void wrapContentHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
    }

    public void showEmptyView() {
        setVisibility(VISIBLE);
        if (dataView != null)
            dataView.setVisibility(GONE);
    }

    public ImageView getEmptyIV() {
        return emptyImage;
    }

    public TextView getEmptyTV() {
        return emptyText;
    }

    public void setDataView(View dataView) {
        this.dataView = dataView;
    }

    /**
     * 设置空视图图片
     * @param resId 图片资源id
     */
    public void setEmptyIcon(int resId) {
        if (emptyImage != null)
            emptyImage.setImageResource(resId);
    }

    /**
     * 设置空视图文字
     * @param str 提示文字
     */
    public void setEmptyText(String str) {
        // A null argument keeps the current caption instead of clearing it.
        if (str == null) return ;
        if (emptyText != null)
            emptyText.setText(str);
    }
}
