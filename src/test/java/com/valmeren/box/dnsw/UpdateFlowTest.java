/*
 * Checks the update flow: after login, DownloadService is bound and asks the backend for the app
 * version, and backend.setVersion decides what it answers. A newer version opens UpdateDialog,
 * which is found among Robolectric's shown dialogs. With the last setVersion argument at 0, the
 * progress button downloads the apk, counts up, and then starts an install view intent through the
 * file provider. Other tests cover the form with the button row (argument 1), the removal of an
 * old apk when no newer version exists, the update offer on the Settings version row, and the
 * unbinding of each page's service connection when that page goes away.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valmeren.box.dnsw.frame.MainActivity;
import com.valmeren.box.dnsw.views.progressbar.ProgressButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.game.detail.HomeFragment;
import app.mine.SettingsFragment;
import app.ui.boot.MainTabFragment;
import app.ui.dialog.UpdateDialog;
import app.util.FragmentUtils;
import backend.Backend;

/**
 * The update: DownloadService asks for the version once Home shows; a newer one opens the update
 * dialog, downloads with progress and hands the file to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
    }

    /**
     * ShadowDialog also keeps dialogs that were dismissed, so only the one still showing counts;
     * null when there is none.
     */
    private static UpdateDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UpdateDialog && dialog.isShowing()) {
                return (UpdateDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionDownloadsWithProgressAndGoesToTheInstaller() throws Exception {
        backend.setVersion(18, "3.6.0", 0);
        TestBackend.mainTabs();
        await(() -> updateDialog() != null);
        UpdateDialog dialog = updateDialog();
        assertEquals("版本 3.6.0 更新内容", ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString());
        // With the last setVersion argument at 0, the button row is hidden and the progress button
        // alone leads on.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_layout).getVisibility());
        ProgressButton button = dialog.findViewById(R.id.progress_btn);
        List<String> shown = new ArrayList<>();
        // Records every text the progress button shows, so the test can see that progress steps
        // appeared before the download ended.
        button.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(android.text.Editable s) {
                shown.add(s.toString());
            }
        });

        button.performClick();
        await(() -> "立即安装".contentEquals(button.getText()));
        Intent install = shadowOf(app).getNextStartedActivity();

        // More than two texts, including 100%, show that the progress was reported step by step
        // rather than only at the end.
        assertTrue(shown.size() > 2 && shown.contains("100%"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is served through the app's file provider under apk/, named after version code
        // 18, and must hold the whole 64 KiB download.
        assertEquals("content://com.valmeren.box.dnsw.fileprovider/apk/dnsw_18.apk", install.getDataString());
        assertEquals(64 * 1024, new File(app.getExternalFilesDir(null), "apk/dnsw_18.apk").length());
    }

    @Test
    public void forcedUpdateOneVersionAheadAsksToConfirm() throws Exception {
        // The last argument at 1 gives the form with the button row visible and the progress
        // button hidden.
        backend.setVersion(17, "3.5.0", 1);
        MainActivity activity = TestBackend.mainTabs();
        await(() -> updateDialog() != null);

        assertEquals(View.VISIBLE, updateDialog().findViewById(R.id.btn_layout).getVisibility());
        assertEquals(View.GONE, updateDialog().findViewById(R.id.progress_btn).getVisibility());
        HomeFragment home = (HomeFragment) ((MainTabFragment) TestBackend.topPage(activity)).fragments.get(0);
        // Removing Home must unbind the connection it used for DownloadService.
        activity.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(home.serviceConnection));
    }

    @Test
    public void versionNotNewerRemovesAnOldDownloadAndUnbinds() throws Exception {
        // An apk left from an earlier download; with the seeded version not newer, the whole apk
        // directory must be removed.
        File old = new File(app.getExternalFilesDir(null), "apk/dnsw_16.apk");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());

        TestBackend.mainTabs();
        await(() -> !old.getParentFile().exists());

        // The version was still asked for, a connection was unbound, and no dialog opened.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        assertTrue(backend.calls.contains("api/version/getAppVersion"));
        assertNull(updateDialog());
    }

    @Test
    public void settingsVersionRowOffersTheNewerVersion() throws Exception {
        backend.setVersion(17, "3.5.0", 0);
        MainActivity activity = TestBackend.mainTabs();
        await(() -> updateDialog() != null);
        // Dismissed so that the dialog awaited later can only be the one opened from Settings.
        updateDialog().dismiss();
        FragmentUtils.addFragment(activity.getSupportFragmentManager(), new SettingsFragment(), R.id.content_frg);
        await(() -> TestBackend.topPage(activity) instanceof SettingsFragment);
        TextView version = TestBackend.topPage(activity).getView().findViewById(R.id.version_tv);
        // Settings asks for the version on its own and offers the update in its version row.
        await(() -> "发现新版本，点击更新".contentEquals(version.getText()));

        SettingsFragment settings = (SettingsFragment) TestBackend.topPage(activity);
        settings.getView().findViewById(R.id.version_layout).performClick();

        await(() -> updateDialog() != null);
        // Popping Settings must unbind its own service connection.
        activity.getSupportFragmentManager().popBackStack();
        await(() -> shadowOf(app).getUnboundServiceConnections().contains(settings.serviceConnection));
    }
}
