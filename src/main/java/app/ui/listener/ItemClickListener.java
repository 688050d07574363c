package app.ui.listener;

import android.view.View;

/**
 * Implemented by callers that react to a tapped item; i is the item's position.
 */
public interface ItemClickListener {

    /**
     * item点击
     *
     * @param view 点击的item对象
     * @param i    item的索引
     */
    void onItemClick(View view, int i);
}
