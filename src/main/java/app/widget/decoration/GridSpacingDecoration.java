/*
 * Gives items in a GridLayoutManager equal gaps between columns and between rows, with no space on
 * the outer edges. The column is the position modulo the span count, which assumes every item
 * spans one column. Views without an adapter position, or under any other layout manager, get no
 * offsets.
 */
package app.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格项之间的水平与垂直间隔，单位 px；外沿不留间隔
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int horizontalSpacing;
    public int verticalSpacing;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;
        // 每列分到同样宽的间隔，各列宽度一致
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // Only items after the first row get a top offset, so nothing is added above the grid.
        if (position >= spanCount) {
            outRect.top = verticalSpacing;
        }
    }
}
