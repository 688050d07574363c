/*
 * Shows a web page whose title and address come from the fragment arguments. onLazyBeforeView
 * reads the arguments, initView binds the title bar and web views, and onLazyAfterView sets the
 * title, wires the back button and loads the page.
 */
package app.ui.boot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;

import com.valmeren.box.dnsw.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.FileChooserWebFragment;

public class WebViewFragment extends FileChooserWebFragment {

	@Override
	public int getLayoutId() {
		return R.layout.webview_frg;
	}

	@Override
	public void initView(View rootView) {
		titleBar = rootView.findViewById(R.id.title_bar);
		bindViews(rootView);
	}

	@Override
	public void onLazyBeforeView() {
		super.onLazyBeforeView();
		// Arguments are required, with "title" and "url" keys, as BingoListFragment supplies.
		Bundle bundle = getArguments();
		title = bundle.getString("title");
		url = bundle.getString("url");
	}

	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
		titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
			@Override
			public void onClicked(View v, int action, String extra) {
				if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
					popBack();
				}
			}
		});
		// An empty title leaves the layout's default text.
		if (!TextUtils.isEmpty(title)) {
			titleBar.getCenterTextView().setText(title);
		}
		loadUrl(url);
	}

	@Override
	public WebViewClient createWebViewClient() {
		return new FragmentWebViewClient();
	}
}
