/*
 * Adds a fixed vertical gap below each list item except the last. The dp value is converted to
 * pixels once, in the constructor.
 */
package app.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;

/**
 * 列表项之间的间隔，单位 dp；最后一项下方不留间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public SpaceItemDecoration(Context context, int spaceDp) {
        space = ScreenUtils.dp2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // state.getItemCount is the current item count, so the item at count minus 1 gets no
        // bottom space. Views with NO_POSITION are skipped.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
