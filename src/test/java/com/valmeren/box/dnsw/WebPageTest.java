/*
 * Robolectric tests of the two web pages. One builds WebViewActivity from an intent carrying
 * "title" and "url". The other has MainTabFragment handle an ad space so that a WebViewFragment
 * takes its place in content_frg. Each test checks the shadow WebView's last loaded address and
 * the title bar's centre text, then taps the bar's first child and checks that the page has gone.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valmeren.box.dnsw.bean.AdvertBean;
import com.valmeren.box.dnsw.frame.MainActivity;
import com.valmeren.box.dnsw.frame.WebViewActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.boot.MainTabFragment;
import app.ui.boot.WebViewFragment;

/**
 * The web pages: WebViewActivity and WebViewFragment load the address they are given, and the
 * title bar's back button closes them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** The title bar's back button: the first view of the bar. */
    private static void tapBack(CommonTitleBar bar) {
        ((LinearLayout) bar).getChildAt(0).performClick();
    }

    @Test
    public void webViewActivityLoadsItsAddressAndBackCloses() {
        Intent intent = new Intent().putExtra("title", "用户协议").putExtra("url", "http://127.0.0.1/h5/agreement.html");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // Robolectric's WebView loads nothing, so the shadow's last loaded URL is the only proof
        // that the activity passed the intent's address on.
        assertEquals("http://127.0.0.1/h5/agreement.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("用户协议", activity.titleBar.getCenterTextView().getText().toString());
        tapBack(activity.titleBar);
        // isFinishing turns true only once finish() has been called, so hiding the page on back
        // would fail this check.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewFragmentOpenedByAnAdSpaceLoadsItsAddressAndBackPops() throws Exception {
        TestBackend.get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // content_frg may not hold MainTabFragment right after setup, so the test waits for it
        // before the cast below.
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frg) instanceof MainTabFragment);
        MainTabFragment tabs = (MainTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frg);
        AdvertBean advert = new AdvertBean();
        // Type "2" is the case this test expects to open the jump URL in a WebViewFragment titled
        // with the space name; any other outcome makes the cast to WebViewFragment below throw.
        advert.setAdSpaceType("2");
        advert.setAdSpaceName("玩法说明");
        advert.setJumpUrl("http://127.0.0.1/h5/playRule.html");

        tabs.handleAdvert(advert);
        await(() -> true);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.content_frg);
        WebViewFragment page = (WebViewFragment) top;
        WebView webView = page.webView;

        // The address comes from setJumpUrl and the title from setAdSpaceName, so both fields of
        // the bean must reach the fragment.
        assertEquals("http://127.0.0.1/h5/playRule.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("玩法说明", page.titleBar.getCenterTextView().getText().toString());
        tapBack(page.titleBar);
        await(() -> true);
        // Back pops the web page off the stack, which puts MainTabFragment back in content_frg
        // rather than closing the activity.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frg) instanceof MainTabFragment);
    }
}
