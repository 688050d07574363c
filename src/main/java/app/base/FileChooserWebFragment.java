/*
 * Fragment version of the web page: bindViews, called with the root view from initView, turns on
 * JavaScript and DOM storage, installs the subclass's WebViewClient, and adds a chrome client that
 * opens the system file chooser for page file inputs. The chooser is started from the fragment, so
 * the result comes back to this onActivityResult, which answers and clears fileCallback. The url
 * field follows in-page navigation, and onDestroyView destroys the WebView together with the view.
 */
package app.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmeren.box.dnsw.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * 网页页面：标题栏与 WebView，网页中的文件选择交给系统选择器
 */
public abstract class FileChooserWebFragment extends BaseFragment {

    public static final int REQUEST_FILE_CHOOSER = 1002;

    public CommonTitleBar titleBar;
    public String title;
    /**
     * Updated by FragmentWebViewClient on each followed link.
     */
    public String url;
    public WebView webView;
    public ValueCallback<Uri[]> fileCallback;

    public abstract WebViewClient createWebViewClient();

    public void bindViews(View rootView) {
        webView = rootView.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
    }

    /**
     * The parameter shadows the url field, which this method does not update; a null URL is
     * ignored.
     */
    public void loadUrl(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // parseResult gives null on cancel; answering with null still lets the page open the
            // chooser again.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the view hierarchy goes, so it must not be used again
        // until bindViews runs for a new view.
        webView.destroy();
        super.onDestroyView();
    }

    /**
     * 链接在本页内打开
     */
    public class FragmentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Inside the inner class, url alone would mean the parameter, so the outer field is
            // named explicitly.
            FileChooserWebFragment.this.url = url;
            return false;
        }
    }
}
