/*
 * Selectable card that shows a background image with a check icon in its top-right corner, 3dp in
 * from the top and right edges. setSelected swaps the icon between the selected and unselected
 * drawables, and setWayImage sets the background image.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.valmeren.box.dnsw.R;

import app.util.ScreenUtils;

/**
 * 提现类型选择控件
 */
public class WithdrawWayView extends FrameLayout {

    public Context context;
    /**
     * 背景图
     */
    public ImageView wayImage;
    /**
     * 选中按钮
     */
    public ImageView selectIcon;


    public WithdrawWayView(Context context) {
        this(context, null);
    }

    public WithdrawWayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithdrawWayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is stored before initViews, because initViews reads this field to build the
        // child views.
        this.context = context;
        initViews();
    }

    private void initViews() {
        wayImage = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wayImage.setLayoutParams(layoutParams);
        addView(wayImage);

        selectIcon = new ImageView(context);
        LayoutParams layoutParams_sel = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gravity RIGHT with no vertical gravity puts the icon at the frame's top-right.
        layoutParams_sel.gravity = Gravity.RIGHT;
        int margin = ScreenUtils.dp2px(context, 3.0F);
        layoutParams_sel.setMargins(0, margin, margin, 0);
        selectIcon.setLayoutParams(layoutParams_sel);
        selectIcon.setImageResource(R.drawable.icon_sel_false);
        addView(selectIcon);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            selectIcon.setImageResource(R.drawable.icon_sel_true);
        } else {
            selectIcon.setImageResource(R.drawable.icon_sel_false);
        }
    }

    public void setWayImage(int resId) {
        wayImage.setImageResource(resId);
    }
}
