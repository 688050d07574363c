/*
 * Image view that clips itself to a rounded rectangle with a fixed 6 dp radius. It can also derive
 * one measured side from the other through a ratio set at runtime. The outline provider supplies
 * the shape and clipping to it rounds the drawn image, while onMeasure applies the ratio after the
 * normal measure pass.
 */
package com.valmeren.box.dnsw.views.roundedimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.ScreenUtils;

/**
 * 圆角图片，可按宽（或高）与比例（宽 / 高）确定另一边
 */
public class RoundedImageView extends AppCompatImageView {

    public enum RatioBase {
        WIDTH, HEIGHT
    }

    public RatioBase ratioBase;
    public float ratio;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted to pixels once. The outline is rebuilt from the view's current
        // width and height each time it is requested, so it follows size changes.
        final int radius = ScreenUtils.dp2px(context, 6.0F);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipToOutline the outline would only shape shadows; with it, the image corners
        // are cut as well.
        setClipToOutline(true);
    }

    /**
     * 例如按宽、比例 2 时，宽 300px 的图片高 150px
     */
    public void setRatio(RatioBase base, float ratio) {
        this.ratioBase = base;
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero, negative or unset ratio keeps the normal measurement, which also avoids dividing
        // by zero.
        if (ratio <= 0 || ratioBase == null) {
            return;
        }
        if (ratioBase == RatioBase.WIDTH) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / ratio));
        } else {
            // On the HEIGHT base the width is the height times the ratio, truncated: a height of
            // 200 px with a ratio of 1.5 gives a width of 300 px.
            int height = getMeasuredHeight();
            setMeasuredDimension((int) (height * ratio), height);
        }
    }
}
