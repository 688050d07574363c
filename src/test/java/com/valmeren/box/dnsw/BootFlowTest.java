/*
 * Robolectric tests that walk BootActivity through its launch: privacy consent, the phone-state
 * permission, the clipboard invite code, the guide pager and the splash of a later launch. Each
 * test first sets stored flags, permission grants or the clipboard, then calls launch(). The
 * assertions read the latest dialog, the intents queued on the application, and stored
 * preferences. The shared boot controller lets top() and the lifecycle steps reach the same
 * activity, and the guide tests poll top() through await until GuideFragment is in content_frg.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valmeren.box.dnsw.frame.BootActivity;
import com.valmeren.box.dnsw.frame.MainActivity;
import com.valmeren.box.dnsw.frame.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.base.AppState;
import app.net.api.ApiClient;
import app.ui.boot.GuideFragment;
import app.ui.dialog.PrivacyDialog;
import app.ui.dialog.TwoButtonDialog;
import app.util.SpUtils;

/**
 * The launch: privacy consent, the phone-state permission, the invite code on the clipboard, the
 * guide, and the splash ad of a later launch.
 */
@RunWith(RobolectricTestRunner.class)
public class BootFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch(); top() and the tests' pause/stop/restart calls all go through this one
     * controller.
     */
    private ActivityController<BootActivity> boot;

    @Before
    public void setUp() throws Exception {
        // Called before each test so the backend exists before any BootActivity is built.
        TestBackend.get();
    }

    private BootActivity launch() throws InterruptedException {
        // setup() runs create, start and resume before the test goes on.
        boot = Robolectric.buildActivity(BootActivity.class).setup();
        await(() -> true);
        return boot.get();
    }

    /**
     * Sets the flag that the consent test reads back as true after confirming; the tests that call
     * this next see the TwoButtonDialog, not the PrivacyDialog, as the latest dialog.
     */
    private void agreedBefore() {
        SpUtils.putBoolean(app, "", true);
    }

    /**
     * The fragment in content_frg, the container the guide is placed in.
     */
    private Fragment top() {
        return boot.get().getSupportFragmentManager().findFragmentById(R.id.content_frg);
    }

    @Test
    public void privacyLinksOpenTheirPagesAndConsentIsRemembered() throws Exception {
        launch();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        TextView protocol = dialog.findViewById(R.id.protocol_tv);
        // The spans are taken in text order: the assertions treat the first as the agreement link
        // and the second as the privacy link.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);

        links[0].onClick(protocol);
        // getNextStartedActivity takes the intent off the queue, so reading it right after each
        // click pairs each intent with its own link.
        Intent agreement = shadowOf(app).getNextStartedActivity();
        links[1].onClick(protocol);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        dialog.findViewById(R.id.confirm_tv).performClick();

        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(ApiClient.AGREEMENT_URL, agreement.getStringExtra("url"));
        assertEquals(ApiClient.PRIVACY_URL, privacy.getStringExtra("url"));
        assertFalse(dialog.isShowing());
        assertTrue(SpUtils.getBoolean(app, "", false));
    }

    @Test
    public void closingThePrivacyDialogEndsTheApp() throws Exception {
        BootActivity activity = launch();

        ShadowDialog.getLatestDialog().findViewById(R.id.close_iv).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPermissionIsAskedAgainAndTheBootGoesOnOnceGranted() throws Exception {
        agreedBefore();
        // With a rationale to show, the permission prompt is the dialog whose confirm button
        // carries the label checked below.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        launch();
        TwoButtonDialog dialog = (TwoButtonDialog) ShadowDialog.getLatestDialog();
        assertEquals("前往授予", ((TextView) dialog.findViewById(R.id.confirm_tv)).getText().toString());

        // Granted before the confirm click, so the flow finds the permission held and goes on to
        // the guide.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        dialog.findViewById(R.id.confirm_tv).performClick();

        await(() -> top() instanceof GuideFragment);
    }

    @Test
    public void settingsPageLeftWithoutTheGrantEndsTheApp() throws Exception {
        agreedBefore();
        BootActivity activity = launch();

        // Confirming without a grant sends the user to the app's settings page.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Leaving settings and coming back with the permission still refused makes the activity
        // finish.
        boot.pause().stop().restart().resume();

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inviteCodeOnTheClipboardGoesThroughTheGuideToMainActivity() throws Exception {
        agreedBefore();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "DNSW#code=HB0001&channel=web#DNSW"));
        launch();
        await(() -> top() instanceof GuideFragment);
        View start = top().getView().findViewById(R.id.start_btn);
        ViewPager pager = top().getView().findViewById(R.id.viewpager);
        // Three guide pages, with the start button hidden until the last one is reached.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        // Index 2 is the last of the three pages, which shows the start button.
        pager.setCurrentItem(2);
        start.performClick();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("HB0001", main.getStringExtra("invite_code"));
        assertEquals("web", AppState.getChannel());
        // The default of true means an unset key counts as a first launch, so false proves the
        // guide completion stored it.
        assertFalse(SpUtils.getBoolean(app, "boot_first", true));
    }

    @Test
    public void leavingBeforeTheGuideOpensEndsQuietly() throws Exception {
        agreedBefore();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();

        // Destroyed before the guide opens; the 1200 ms wait gives delayed work time to run, and
        // the flag must stay unset.
        boot.pause().stop().destroy();
        TestBackend.pause(1200);

        assertTrue(SpUtils.getBoolean(app, "boot_first", true));
    }

    @Test
    public void homeKeyBeforeTheGuideOpensTheGuideOnReturn() throws Exception {
        agreedBefore();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        launch();

        // Saving state before stop mimics the home key rather than a finish.
        boot.pause().saveInstanceState(new android.os.Bundle()).stop();
        TestBackend.pause(1200);
        // On return the delayed guide must still open.
        boot.restart().start().resume();

        await(() -> top() instanceof GuideFragment);
    }

    @Test
    public void laterLaunchShowsTheSplashAdThenMainActivity() throws Exception {
        agreedBefore();
        // boot_first false takes the later-launch path, the splash instead of the guide.
        SpUtils.putBoolean(app, "boot_first", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BootActivity activity = launch();
        View splash = activity.findViewById(R.id.splash_container);
        await(() -> splash.getVisibility() == View.VISIBLE);
        // The splash container's first child carries the ad label at the start of its text.
        assertTrue(((TextView) ((android.view.ViewGroup) splash).getChildAt(0)).getText().toString().startsWith("广告"));

        // The splash ends by finishing BootActivity, after which MainActivity is the queued
        // intent.
        await(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
