/*
 * SmartRefreshLayout subclass whose constructor turns off auto load-more and over-scroll bounce.
 * initDefaultCreators installs process-wide classic header and footer factories and the footer's
 * no-more-data text, so it must run before any refresh layout builds its header or footer.
 * finishRefreshOrLoad ends whichever action is running. canScrollVertically tells the layout how
 * far a WebView child can scroll.
 */
package com.valmeren.box.dnsw.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.ViewCompat;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public class SmartRefreshView extends SmartRefreshLayout {
    public SmartRefreshView(Context context) {
        // Delegates so both constructors apply the same two settings.
        this(context, null);
    }

    public SmartRefreshView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setEnableAutoLoadMore(false);
        setEnableOverScrollBounce(false);
    }

    /**
     * The creators are static on SmartRefreshLayout, so they apply to every refresh layout created
     * afterwards, not only this subclass.
     */
    public static void initDefaultCreators() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20.0F);//指定为经典Footer
            }
        });

        // Assigns a static field, so every classic footer shows this text when there is no more
        // data.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "到底啦";
    }

    public void finishRefreshOrLoad() {
        // This branches on whether mState equals RefreshState.Loading.
        if (mState == RefreshState.Loading)
            finishLoadMore();
        else
            finishRefresh();
    }

    public boolean isEnableLoadMore() {
        // Exposes the parent's load-more flag for reading.
        return mEnableLoadMore;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Only the first child is checked as the scrollable content.
        View content = getChildAt(0);
        if(content instanceof WebView){
            final WebView webView = (WebView) content;
            if (direction < 0) {
                return webView.getScrollY() > 0;
            } else {
                // The content height is scaled to pixels before the view height is subtracted.
                // Example: content 2000 at scale 1.5 is 3000px, minus a 1000px view, so it can
                // scroll down while scrollY is below 2000.
                return webView.getScrollY() < webView.getContentHeight() * webView.getScale() - webView.getMeasuredHeight();
            }
        }

        // For non-WebView content, the standard scroll check of that view applies.
        return ViewCompat.canScrollVertically(content, direction);
    }
}
