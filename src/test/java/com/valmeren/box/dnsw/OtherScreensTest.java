/*
 * Opens screens directly, as an outside caller would: two text activities and a gift bag dialog.
 * Each text activity is built and set up by Robolectric, checked for its toolbar title, its text
 * and its scrolling, and then closed by tapping its back arrow. The gift bag dialog is shown over
 * a logged-in MainActivity with a welfare bean in which only the first video is done. The test
 * checks each task's button and then follows two of them to the pages they push.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static com.valmeren.box.dnsw.TestBackend.topPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.stx.xhb.dmgameapp.mvp.ui.activity.PrivacyPolicyActivity;
import com.stx.xhb.dmgameapp.mvp.ui.activity.UserAgreementActivity;
import com.valmeren.box.dnsw.bean.NewcomerWelfareBean;
import com.valmeren.box.dnsw.frame.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.mine.BindPhoneFragment;
import app.mine.WithdrawFragment;
import app.ui.dialog.GiftBagDialog;

/**
 * The screens that nothing in the app opens, started as a caller would: the two text screens and
 * the gift bag dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void textScreensShowTheirTitleAndTheirTextAndTheArrowCloses() {
        Class<?>[] screens = {PrivacyPolicyActivity.class, UserAgreementActivity.class};
        String[] titles = {"隐私政策", "用户协议"};
        for (int i = 0; i < screens.length; i++) {
            // The array's element type is Class<?>, so each entry is cast to an Activity class for
            // buildActivity.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
            Toolbar toolbar = screen.findViewById(R.id.setting_toolbar);
            TextView content = screen.findViewById(R.id.content_tv);

            assertEquals(titles[i], toolbar.getTitle().toString());
            // The text must begin with the screen's own title followed by a newline.
            assertTrue(content.getText().toString().startsWith(titles[i] + "\n"));
            assertTrue(content.getMovementMethod() instanceof ScrollingMovementMethod);
            java.util.ArrayList<android.view.View> arrows = new java.util.ArrayList<>();
            // The toolbar's navigation button is found by its content description, since it is
            // reached here by no view id; the first match is tapped.
            toolbar.findViewsWithText(arrows, "返回", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            arrows.get(0).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void giftBagDrawsEachTaskAndItsButtonsLeadOn() throws Exception {
        // Restarts the backend and resets the app's static state before the login that mainTabs
        // performs.
        TestBackend.get();
        MainActivity activity = TestBackend.mainTabs();
        NewcomerWelfareBean welfare = new NewcomerWelfareBean();
        // Only the first video is marked done, so the watch button reads as finished and is
        // disabled while the other tasks still offer their actions.
        welfare.setFirstVideo(true);
        GiftBagDialog dialog = new GiftBagDialog(activity, activity.getSupportFragmentManager(), welfare);
        dialog.show();

        assertEquals("已完成", dialog.watchView.getText().toString());
        assertFalse(dialog.watchView.isEnabled());
        assertEquals("去绑定", dialog.bindView.getText().toString());
        assertEquals("去完成", dialog.gainView.getText().toString());
        dialog.bindView.performClick();
        await(() -> topPage(activity) instanceof BindPhoneFragment);
        // Following the bind button also dismisses the dialog.
        assertFalse(dialog.isShowing());

        // A new dialog is shown because the first one was dismissed by the bind tap.
        GiftBagDialog again = new GiftBagDialog(activity, activity.getSupportFragmentManager(), welfare);
        again.show();
        again.withdrawView.performClick();
        await(() -> topPage(activity) instanceof WithdrawFragment);
    }
}
