/*
 * Starts MainActivity directly with an invite_code extra and follows InitFragment's start-up:
 * login, game loading, then the four-tab screen. Unlike the other tests it builds the activity
 * itself, so a saved user id or a backend state set before start decides which path start-up
 * takes. top reads whatever fragment fills content_frg, so the same helper sees InitFragment,
 * MainTabFragment or nothing. Failures are forced with backend.stop or the down set, and
 * backend.calls is counted to see which requests ran.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valmeren.box.dnsw.frame.MainActivity;
import com.valmeren.box.dnsw.service.DNService;
import com.valmeren.box.dnsw.views.LoadRetryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.base.AppState;
import app.ui.boot.InitFragment;
import app.ui.boot.MainTabFragment;
import app.ui.dialog.ConfirmDialog;
import app.util.SpUtils;
import backend.Backend;

/**
 * InitFragment: login with the invite code, the games, the four tabs, a frozen account, and a
 * backend that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
    }

    private MainActivity start(String inviteCode) throws InterruptedException {
        // The invite code is passed as the "invite_code" Intent extra; an empty string is used
        // where no inviter is wanted.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("invite_code", inviteCode)).setup().get();
        await(() -> true);
        return activity;
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frg);
    }

    private LoadRetryView retryView() {
        // Casts top to InitFragment, so it is only valid while start-up has not moved on to the
        // tab screen.
        return ((InitFragment) top()).retryView;
    }

    @Test
    public void loginKeepsTheUserLoadsGamesAndOpensTheFourTabs() throws Exception {
        start("HB0001");
        await(() -> top() instanceof MainTabFragment);

        Backend.User user = backend.lastCreatedUser();
        // The code given at start links the new user to inviter "100001"; the device value and the
        // stored user id are checked against what the login sent.
        assertEquals("100001", user.inviterId);
        assertEquals("5f1c2a9e7b3d4c60", user.device);
        assertEquals(user.userId, SpUtils.getString(app, SpUtils.KEY_USER_ID));
        assertEquals(4, AppState.games.size());
        View tabs = top().getView();
        ViewPager pager = tabs.findViewById(R.id.view_pager);
        // Each bottom-bar layout, looked up by resource name, must move the ViewPager to the
        // paired index: welfare to 1, invite to 2, mine to 3, home to 0. Ending on home leaves the
        // home label selected and mine not.
        String[] layouts = {"welfare_layout", "invite_layout", "mine_layout", "home_layout"};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < layouts.length; i++) {
            tabs.findViewById(app.getResources().getIdentifier(layouts[i], "id", app.getPackageName())).performClick();
            await(() -> true);
            assertEquals(pages[i], pager.getCurrentItem());
        }
        assertTrue(tabs.findViewById(R.id.home_tv).isSelected());
        assertFalse(tabs.findViewById(R.id.mine_tv).isSelected());
        assertEquals("首页", ((TextView) tabs.findViewById(R.id.home_tv)).getText().toString());
    }

    @Test
    public void firstLoginReportsTheDeviceToken() throws Exception {
        start("");
        await(() -> top() instanceof MainTabFragment);
        // The first login starts DNService; TestBackend.startService runs it, after which the user
        // gains a device token of length 36.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DNService.class.getName(), service.getComponent().getClassName());

        TestBackend.startService(service);
        Backend.User user = backend.lastCreatedUser();
        await(() -> user.deviceToken != null);

        assertEquals(36, user.deviceToken.length());
    }

    @Test
    public void frozenAccountShowsItsDialogAndCopiesTheQQ() throws Exception {
        // A saved user id of "100000" is used to reach the frozen-account path: a ConfirmDialog
        // whose message holds a QQ number.
        SpUtils.putString(app, SpUtils.KEY_USER_ID, "100000");
        start("");
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString().contains("800012345"));

        // Confirm copies the QQ number to the clipboard with a toast; close dismisses the dialog
        // and leaves the activity with no fragments.
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertEquals("800012345", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.close_iv).performClick();
        await(() -> true);

        assertFalse(dialog.isShowing());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void stoppedBackendShowsTheRetryPanelAndRetryLogsIn() throws Exception {
        // With the backend stopped the retry layout shows and the load layout hides; after
        // restart, a retry tap shows the load layout at once and start-up reaches the tab screen.
        backend.stop();
        start("");
        await(() -> retryView().getRetryLayout().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retryView().getLoadLayout().getVisibility());

        backend.start();
        retryView().getRetryTV().performClick();
        assertEquals(View.VISIBLE, retryView().getLoadLayout().getVisibility());

        await(() -> top() instanceof MainTabFragment);
    }

    @Test
    public void retryRepeatsOnlyTheStepThatFailed() throws Exception {
        // Only getLikeAdverts fails; after the retry, initConfig has been called once and
        // getLikeAdverts twice, so retry resumes at the failed step and the games still load.
        backend.down.add("api/advertTask/getLikeAdverts");
        start("");
        await(() -> retryView().getRetryLayout().getVisibility() == View.VISIBLE);

        backend.down.clear();
        retryView().getRetryTV().performClick();
        await(() -> top() instanceof MainTabFragment);

        assertEquals(1, Collections.frequency(backend.calls, "api/initConfig"));
        assertEquals(2, Collections.frequency(backend.calls, "api/advertTask/getLikeAdverts"));
        assertNotNull(AppState.games);
    }
}
