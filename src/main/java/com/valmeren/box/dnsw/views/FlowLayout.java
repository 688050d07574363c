/*
 * Places children left to right in rows and wraps to a new row when the next child, with its side
 * margins, would pass the inner width between the paddings. onMeasure measures every child, takes
 * the widest row and sums the row heights to size the container when a dimension is not EXACTLY.
 * onLayout then regroups the measured children into rows, stored in lineViews and lineHeights, and
 * positions them row by row. Both passes read margins from the MarginLayoutParams that the two
 * generate methods supply.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @Note 流式布局
 */
public class FlowLayout extends ViewGroup {
    /**
     * Rows are rebuilt on every onLayout. Each inner list holds one row's children in child order,
     * and lineHeights holds that row's height at the same index.
     */
    public List<List<View>> lineViews = new ArrayList<>();
    public List<Integer> lineHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        // Every child must carry MarginLayoutParams, because measure and layout cast to it.
        // Children inflated from XML get them from here.
        return new MarginLayoutParams(getContext(), attributeSet);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // A child added in code without layout params gets MarginLayoutParams too.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();

        // The wrap test compares against the laid-out width minus both paddings, not the width
        // from the measure spec.
        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;

        List<View> line = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // 如果已经需要换行
            if (lineWidth + childWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // 记录 lineHeight
                lineHeights.add(lineHeight);
                // 记录 View
                lineViews.add(line);
                // 重置 lineWidth
                lineWidth = 0;
                // The child that did not fit opens the new row. The row height restarts from that
                // child's outer height, and the additions below count it as the row's first
                // member.
                lineHeight = childHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                line = new ArrayList<>();
            }

            // Example: inner width 300 and children 120 and 150 wide, each with 10px side margins.
            // The first row reaches 140, the second child would make 310 > 300, so it wraps to a
            // second row.
            lineWidth += childWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
            line.add(childView);
        }

        // 记录最后一行
        lineHeights.add(lineHeight);
        // The last row never triggers the wrap test, so it is appended here. With no children,
        // this adds one empty row of height 0.
        lineViews.add(line);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNums = lineViews.size();
        for (int i = 0; i < lineNums; i++) {
            List<View> views = lineViews.get(i);
            lineHeight = lineHeights.get(i);
            for (int j = 0; j < views.size(); j++) {
                View view = views.get(j);
                // A GONE child gets no layout call and does not move the x position forward.
                if (view.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) view.getLayoutParams();
                // Each child's frame sits inside its margins. It is shifted right by leftMargin
                // from the running x and down by topMargin from the row's top.
                int lc = left + marginLayoutParams.leftMargin;
                int tc = top + marginLayoutParams.topMargin;
                int rc = lc + view.getMeasuredWidth();
                int bc = tc + view.getMeasuredHeight();
                view.layout(lc, tc, rc, bc);

                left += view.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }

            // The next row starts back at the left padding, moved down by this row's tallest outer
            // height.
            left = getPaddingLeft();
            top += lineHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // 存储 FlowLayout 的宽高
        int width = 0;
        int height = 0;
        // 记录每一行的宽度
        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // measureChild subtracts only the parent's padding from the specs. The child's margins
            // are added to its outer size below instead.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int childHeight = childView.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            // Uses the same wrap rule as onLayout but against the spec size. The widest row sets
            // the width, and row heights are summed.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                // 记录每行宽度
                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last row is never closed by a wrap, so it is folded in here. With no children,
            // width and height stay 0.
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height = height + lineHeight;
            }
        }

        // EXACTLY keeps the given size. Otherwise the size is content plus padding. Example: rows
        // 310 and 200 wide and 50 and 40 tall, with 8px padding on every side, give 326 by 106.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : getPaddingLeft() + width + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : getPaddingTop() + height + getPaddingBottom());
    }
}
