/*
 * Base web activity: bindViews turns on JavaScript and DOM storage, installs the subclass's
 * WebViewClient, and adds a chrome client that answers page file inputs by launching the system
 * chooser. The pending ValueCallback waits in fileCallback until onActivityResult hands back the
 * picked Uris, and is then cleared so each request is answered once. The content view, with a
 * web_view, must be set before bindViews, and bindViews before loadUrl.
 */
package app.base;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeren.box.dnsw.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * 网页 Activity：标题栏与 WebView，网页中的文件选择交给系统选择器
 */
public abstract class FileChooserWebActivity extends BaseActivity {

    public static final int REQUEST_FILE_CHOOSER = 1001;

    public CommonTitleBar titleBar;
    public String customTitle;
    /**
     * Set by ActivityWebViewClient when a link in the page is followed; an initial loadUrl does
     * not pass through that callback, so it is not recorded here.
     */
    public String lastUrl;
    public WebView webView;
    public ValueCallback<Uri[]> fileCallback;

    public abstract WebViewClient createWebViewClient();

    /**
     * 在 setContentView 之后调用
     */
    public void bindViews() {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                // Returning true takes ownership of the callback, which must then be answered
                // exactly once, including when the user cancels.
                return true;
            }
        });
    }

    public void loadUrl(String url) {
        // A null URL is ignored.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // parseResult gives null when the user cancels; passing null still ends the request,
            // so the page can open the chooser again.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    /**
     * 链接在本页内打开
     */
    public class ActivityWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            lastUrl = url;
            // Returning false lets the WebView load the link in this page; the URL is only
            // recorded.
            return false;
        }
    }
}
