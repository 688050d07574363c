/*
 * Overlay that stacks two full-size panes in a FrameLayout. One is a loading pane with a spinner
 * and caption, the other a retry pane with an icon, a failure caption and a tappable retry button.
 * Everything starts GONE. showLoading and showRetry make the overlay visible with one pane shown,
 * while hide removes the whole overlay and leaves the panes as they were. Getters expose each
 * child for restyling, and setRetryListener attaches the click handler to the retry button.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valmeren.box.dnsw.R;

import app.util.ScreenUtils;

public class LoadRetryView extends FrameLayout {
    public LinearLayout loadLayout;
    public ProgressBar loadBar;
    public TextView loadTV;

    public LinearLayout retryLayout;
    public ImageView retryIV;
    public TextView noNetTV;
    public TextView retryTV;

    public LoadRetryView(Context context) {
        this(context, null);
    }

    public LoadRetryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadRetryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The overlay stays hidden until showLoading or showRetry is called.
        setVisibility(GONE);
        // Being clickable, the visible overlay consumes touches on its area, so views beneath it
        // do not get them.
        setClickable(true);
        setFocusable(true);

        loadLayout = new LinearLayout(context);
        loadLayout.setVisibility(GONE);
        loadLayout.setGravity(Gravity.CENTER);
        loadLayout.setOrientation(LinearLayout.VERTICAL);

        // Both panes fill the frame and center their content, so whichever pane is visible centers
        // it over the whole area.
        FrameLayout.LayoutParams loadLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadLayout.setLayoutParams(loadLayoutParams);
        addView(loadLayout);

        loadBar = new ProgressBar(context);
        loadBar.setIndeterminate(true);
        // This drawable replaces the platform's default indeterminate spinner.
        loadBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_loading_gray));
        LinearLayout.LayoutParams loadBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadLayout.addView(loadBar, loadBarParams);

        loadTV = new TextView(context);
        loadTV.setText("加载中...");
        loadTV.setTextColor(Color.parseColor("#999999"));
        // The sp size is converted to pixels and applied as COMPLEX_UNIT_PX, so it is not scaled
        // twice.
        loadTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.sp2px(context, 14.0F));

        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 20dp top margin separates the caption from the spinner.
        txtParams.setMargins(0, ScreenUtils.dp2px(context, 20.0F), 0, 0);
        loadLayout.addView(loadTV, txtParams);

        retryLayout = new LinearLayout(context);
        // The retry pane stays hidden until showRetry is called.
        retryLayout.setVisibility(GONE);
        retryLayout.setGravity(Gravity.CENTER);
        retryLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams retryLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        retryLayout.setLayoutParams(retryLayoutParams);
        addView(retryLayout);

        retryIV = new ImageView(context);
        LinearLayout.LayoutParams retryIVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        retryIV.setImageResource(R.drawable.icon_no_network);
        retryLayout.addView(retryIV, retryIVParams);

        noNetTV = new TextView(context);
        noNetTV.setText("加载失败");
        noNetTV.setTextColor(Color.parseColor("#999999"));
        noNetTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.sp2px(context, 14.0F));

        LinearLayout.LayoutParams noNetTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        noNetTVParams.setMargins(0, ScreenUtils.dp2px(context, 20.0F), 0, 0);
        retryLayout.addView(noNetTV, noNetTVParams);

        retryTV = new TextView(context);
        retryTV.setText("刷新重试");
        retryTV.setTextColor(Color.parseColor("#ffffff"));
        retryTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.sp2px(context, 12.0F));
        // The selector background gives the button its pressed look. The padding is 20dp at the
        // sides and 8dp at the top and bottom.
        retryTV.setBackgroundResource(R.drawable.shape_orange_corner_dp20_selector);
        retryTV.setPadding(ScreenUtils.dp2px(context, 20.0F), ScreenUtils.dp2px(context, 8.0F), ScreenUtils.dp2px(context, 20.0F), ScreenUtils.dp2px(context, 8.0F));

        LinearLayout.LayoutParams retryTVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        retryTVParams.setMargins(0, ScreenUtils.dp2px(context, 20.0F), 0, 0);
        retryLayout.addView(retryTV, retryTVParams);
    }

    /**
     * Only the overlay is hidden. The next show call sets each pane's visibility again.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Shows the overlay with the loading pane and hides the retry pane, so only one pane shows at
     * a time.
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        loadLayout.setVisibility(VISIBLE);
        retryLayout.setVisibility(GONE);
    }

    /**
     * Shows the overlay with the retry pane and hides the loading pane.
     */
    public void showRetry() {
        setVisibility(VISIBLE);
        loadLayout.setVisibility(GONE);
        retryLayout.setVisibility(VISIBLE);
    }

    public ProgressBar getLoadBar() {
        return loadBar;
    }

    public LinearLayout getLoadLayout() {
        return loadLayout;
    }

    public TextView getLoadTV() {
        return loadTV;
    }

    public TextView getNoNetTV() {
        return noNetTV;
    }

    public ImageView getRetryIV() {
        return retryIV;
    }

    public LinearLayout getRetryLayout() {
        return retryLayout;
    }

    public TextView getRetryTV() {
        return retryTV;
    }

    /**
     * Only the button gets the listener. Taps elsewhere on the overlay are consumed with no
     * action.
     */
    public void setRetryListener(View.OnClickListener listener) {
        retryTV.setOnClickListener(listener);
    }
}
