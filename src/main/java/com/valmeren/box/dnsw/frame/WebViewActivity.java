/*
 * Shows a web page with a title bar. It reads the "title" and "url" extras from the launching
 * intent, makes the title bar's left button close the screen, shows the custom title if one was
 * given, and then loads the URL.
 */
package com.valmeren.box.dnsw.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.valmeren.box.dnsw.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.FileChooserWebActivity;

public class WebViewActivity extends FileChooserWebActivity {

    @Override
    public WebViewClient createWebViewClient() {
        // Each call returns a new ActivityWebViewClient, which the base class uses for this page.
        return new ActivityWebViewClient();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_frg);

        this.customTitle = this.getIntent().getStringExtra("title");
        this.lastUrl = this.getIntent().getStringExtra("url");
        // This lookup only works after setContentView, because findViewById searches the layout
        // that has been inflated.
        this.titleBar = this.findViewById(R.id.title_bar);

        bindViews();

        this.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // action 2 closes the page
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    WebViewActivity.this.finish();
                }
            }
        });

        // If there is no "title" extra, the title text from the layout stays as it is.
        if( !TextUtils.isEmpty( this.customTitle ) ) {
            this.titleBar.getCenterTextView().setText( this.customTitle );
        }

        loadUrl(lastUrl); // 加载前端地址
    }
}
