/*
 * Image view that takes one side from an exact measure spec and derives the other side from a
 * ratio. Callers pick the driving side and the ratio with setScaleTypeAndRatio or with the two
 * separate setters. Until both are nonzero, measuring falls back to the normal image view.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {

    public static final int SCALE_WIDTH  = 1;
    public static final int SCALE_HEIGHT = 2;

    /**
     * 0 means no side has been chosen. Otherwise it holds SCALE_WIDTH or SCALE_HEIGHT.
     */
    public int   scaleType   = 0;
    public float scaleRatio  = 0;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScaleImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Sets both values and requests layout, so the derived size applies on the next measure pass.
     */
    public void setScaleTypeAndRatio(ScaleType scaleType,float ratio){
        switch (scaleType){
            case WIDTH:
                this.scaleType = SCALE_WIDTH;
                break;
            case HEIGHT:
                this.scaleType = SCALE_HEIGHT;
                break;
        }
        scaleRatio = ratio;
        invalidate();
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(scaleType != 0 && scaleRatio != 0){
            int modeW = MeasureSpec.getMode(widthMeasureSpec);
            int modeH = MeasureSpec.getMode(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // When both sides are exact and nonzero, they are kept as given and the ratio is
            // ignored.
            if(modeW == MeasureSpec.EXACTLY && modeH == MeasureSpec.EXACTLY
                    && width != 0 && height != 0){
                setMeasuredDimension(width, height);
            } else if(scaleType == SCALE_WIDTH && modeW == MeasureSpec.EXACTLY && width != 0){
                // Example: an exact width of 300 with ratio 1.5 gives height 200. The int cast
                // drops any fraction.
                setMeasuredDimension(width, (int)(width / scaleRatio));
            } else if(scaleType == SCALE_HEIGHT && modeH == MeasureSpec.EXACTLY && height != 0){
                // Example: an exact height of 200 with ratio 0.5 gives width 400.
                setMeasuredDimension((int)(height / scaleRatio), height);
            } else{
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only invalidates, so the new ratio reaches the size on the next measure pass.
     */
    public void setScaleRadio(float radio){
        this.scaleRatio = radio;
        invalidate();
    }

    public void setScaleType(ScaleType scaleType){
        switch (scaleType){
            case WIDTH:
                this.scaleType = SCALE_WIDTH;
                break;
            case HEIGHT:
                this.scaleType = SCALE_HEIGHT;
                break;
        }
        invalidate();
    }

    /**
     * Inside this class, this nested enum hides the inherited ImageView.ScaleType, so the setters
     * take this type.
     */
    public enum  ScaleType{
        WIDTH,
        HEIGHT;
    }
}
