/*
 * Robolectric tests that drive the Mine menu pages of MainActivity against the local Backend
 * provided by TestBackend. setUp gets the backend, opens the main tabs, and takes the backend's
 * last created user and the Mine tab. Each test opens a menu row by position, fills fields and
 * taps views in the page or dialog, and waits for the asynchronous result. It then checks the
 * screen, the toast and the backend user record together, so a change must reach both the server
 * and the UI.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static com.valmeren.box.dnsw.TestBackend.tapRow;
import static com.valmeren.box.dnsw.TestBackend.topPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valmeren.box.dnsw.frame.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import app.base.AppState;
import app.mine.MineFragment;
import app.mine.SettingsFragment;
import app.mine.UserInfoFragment;
import app.net.api.ApiClient;
import app.ui.boot.MainTabFragment;
import app.ui.boot.WebViewFragment;
import app.ui.dialog.EditDialog;
import app.ui.dialog.SelectBottomDialog;
import app.ui.dialog.TwoButtonDialog;
import backend.Backend;

/**
 * The account pages of the Mine menu: phone, inviter, customer service, settings and user info.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    /**
     * The Robolectric application, used for the clipboard, the cache directory, permission grants
     * and the started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MainActivity activity;
    private MineFragment mine;
    /**
     * Backend-side record of the user. The assertions read its fields to prove a change reached
     * the server and not just the screen.
     */
    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        activity = TestBackend.mainTabs();
        // Taken after mainTabs returns; the assertions treat it as the account the app is signed
        // in with.
        user = backend.lastCreatedUser();
        mine = TestBackend.mineTab(activity);
    }

    /**
     * Taps the Mine row at the given position, waits until the top page has the given class, and
     * returns that page's root view. In the tests below, row 3 is the phone page, 5 customer
     * service and 6 settings.
     */
    private View openMenu(int position, Class<?> page) throws InterruptedException {
        tapRow(mine.recyclerView, position);
        await(() -> page.isInstance(topPage(activity)));
        return topPage(activity).getView();
    }

    private void tap(View page, int id) throws InterruptedException {
        // Pauses 650 ms before each click so that successive taps are spaced apart.
        TestBackend.pause(650);
        page.findViewById(id).performClick();
    }

    @Test
    public void phoneIsBoundWithTheCodeSentToIt() throws Exception {
        View page = openMenu(3, app.mine.BindPhoneFragment.class);
        EditText phone = page.findViewById(R.id.phone_et);
        EditText code = page.findViewById(R.id.code_et);
        TextView getCode = page.findViewById(R.id.get_code_tv);

        // A ten-digit number is rejected on the page with a toast, before any request is made.
        phone.setText("1380013800");
        tap(page, R.id.get_code_tv);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // The backend answers this number with the message that it is already in use.
        phone.setText("13900000001");
        tap(page, R.id.get_code_tv);
        await(() -> "该手机号码已被占用,请输入其它手机号码".equals(ShadowToast.getTextOfLatestToast()));
        // A single sendCode call so far shows that the short number never reached the server while
        // the occupied one did.
        assertEquals(1, Collections.frequency(backend.calls, "api/user/sendCode"));

        phone.setText("13800138000");
        tap(page, R.id.get_code_tv);
        // The button switching to a countdown text ending in s后重新获取 shows that the code request
        // succeeded.
        await(() -> getCode.getText().toString().endsWith("s后重新获取"));
        // Enters a code certain to differ from the one sent: 111111 when the real code is 000000,
        // otherwise 000000.
        code.setText("000000".equals(backend.codeSentTo("13800138000")) ? "111111" : "000000");
        tap(page, R.id.bind_tv);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The correct code is read from what the backend recorded as sent to this number.
        code.setText(backend.codeSentTo("13800138000"));
        tap(page, R.id.bind_tv);
        await(() -> page.findViewById(R.id.phone_binded_layout).getVisibility() == View.VISIBLE);

        // The number must appear on the page, on the backend user and in AppState, which proves
        // the local user copy was updated too.
        assertEquals("13800138000", ((TextView) page.findViewById(R.id.phone_binded_tv)).getText().toString());
        assertEquals("13800138000", user.mobile);
        assertEquals("13800138000", AppState.getUser().getMobile());
    }

    @Test
    public void expiredCodeIsRefused() throws Exception {
        // A lifetime of -1 makes the code count as expired by the time bind is pressed.
        backend.codeLifetime = -1;
        View page = openMenu(3, app.mine.BindPhoneFragment.class);
        ((EditText) page.findViewById(R.id.phone_et)).setText("13800138000");
        tap(page, R.id.get_code_tv);
        // Waits for the backend to record the sent code instead of watching the countdown text.
        await(() -> backend.codeSentTo("13800138000") != null);
        ((EditText) page.findViewById(R.id.code_et)).setText(backend.codeSentTo("13800138000"));
        tap(page, R.id.bind_tv);

        await(() -> "验证码已过期,请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        // The backend user's mobile stays empty, so the refused bind changed nothing.
        assertEquals("", user.mobile);
    }

    @Test
    public void inviterCodeIsBoundOnceAndThenShown() throws Exception {
        // Row 4 shows a dialog fragment tagged bind_invite instead of pushing a page.
        tapRow(mine.recyclerView, 4);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("bind_invite") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bind_invite")).getView();
        ((EditText) dialog.findViewById(R.id.code_et)).setText("ZZZZZZ");
        tap(dialog, R.id.confirm_tv);
        await(() -> ShadowToast.showedToast("无效邀请码"));
        ((EditText) dialog.findViewById(R.id.code_et)).setText("HB0001");
        tap(dialog, R.id.confirm_tv);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("bind_invite") == null);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("100001", user.inviterId);

        // Reopening after binding must show the bound layout, with the inviter's name and code,
        // instead of the input field.
        TestBackend.pause(650);
        tapRow(mine.recyclerView, 4);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("bind_invite") != null);
        View shown = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bind_invite")).getView();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.binded_layout).getVisibility());
        assertEquals("红包达人", ((TextView) shown.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("绑定邀请码：HB0001", ((TextView) shown.findViewById(R.id.code_tv)).getText().toString());
    }

    @Test
    public void customerServiceOpensQqChatAndCopiesTheAccounts() throws Exception {
        // Row 5 opens customer service. The chat button must start an activity whose data is a
        // chat URI carrying the service account number.
        View page = openMenu(5, app.mine.CustomerFragment.class);
        tap(page, R.id.qq_tv);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", shadowOf(app).getNextStartedActivity().getDataString());
        tap(page, R.id.wechat_copy_tv);

        // The copy button must put the account text on the system clipboard and confirm with a
        // toast.
        assertEquals("dnsw_box", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpenTheirPagesClearTheCacheAndTellTheVersion() throws Exception {
        View page = openMenu(6, SettingsFragment.class);
        // The protocol row opens the web page with ApiClient.AGREEMENT_URL as its url argument;
        // popping the back stack returns to settings.
        tap(page, R.id.protocol_layout);
        await(() -> topPage(activity) instanceof WebViewFragment);
        assertEquals(ApiClient.AGREEMENT_URL, topPage(activity).getArguments().getString("url"));
        activity.getSupportFragmentManager().popBackStack();
        await(() -> topPage(activity) instanceof SettingsFragment);

        // A 2048-byte file in the cache directory gives the clear action something to delete.
        File cached = new File(app.getCacheDir(), "image_cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        tap(page, R.id.clean_layout);
        // The clean row opens a confirm dialog, and the file is removed after its confirm button
        // is pressed. The label must then read 0.00K, the formatted size of an empty cache.
        TwoButtonDialog dialog = (TwoButtonDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_tv).performClick();
        assertFalse(cached.exists());
        assertEquals("0.00K", ((TextView) page.findViewById(R.id.cache_tv)).getText().toString());
        // The version row must answer with the up-to-date toast given the backend's version data.
        tap(page, R.id.version_layout);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // The user info row on the settings page leads to the same UserInfoFragment the next tests
        // use.
        tap(page, R.id.userinfo_layout);
        await(() -> topPage(activity) instanceof UserInfoFragment);
    }

    @Test
    public void nicknameAndSexAreSentAndTheMineHeaderFollows() throws Exception {
        View page = openMenu(6, SettingsFragment.class);
        tap(page, R.id.userinfo_layout);
        await(() -> topPage(activity) instanceof UserInfoFragment);
        View info = topPage(activity).getView();

        // An empty nickname is refused with a toast while the dialog stays open; 小明 is then sent
        // and shown.
        tap(info, R.id.name_layout);
        EditDialog name = (EditDialog) ShadowDialog.getLatestDialog();
        name.getEditText().setText("");
        name.findViewById(R.id.confirm_tv).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        name.getEditText().setText("小明");
        name.findViewById(R.id.confirm_tv).performClick();
        await(() -> "小明".contentEquals(((TextView) info.findViewById(R.id.name_tv)).getText()));
        tap(info, R.id.sex_layout);
        SelectBottomDialog sex = (SelectBottomDialog) ShadowDialog.getLatestDialog();
        ListView options = sex.findViewById(R.id.menu_lv);
        // Item 1 of the sex menu is female. The page shows 女 and the backend stores the code "2".
        options.performItemClick(null, 1, 1);
        await(() -> "女".contentEquals(((TextView) info.findViewById(R.id.sex_tv)).getText()));

        assertEquals("小明", user.userName);
        assertEquals("2", user.sex);
        // The Mine tab header must pick up the new name too. It is awaited because it updates
        // asynchronously.
        await(() -> "小明".contentEquals(mine.nameText.getText()));
    }

    @Test
    public void avatarIsPickedCroppedAndUploadedThenServedBack() throws Exception {
        View page = openMenu(6, SettingsFragment.class);
        tap(page, R.id.userinfo_layout);
        await(() -> topPage(activity) instanceof UserInfoFragment);
        UserInfoFragment info = (UserInfoFragment) topPage(activity);
        // Storage permissions are granted first so that the avatar row proceeds to the image
        // picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(info.getView(), R.id.head_layout);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // No real picker or cropper runs under Robolectric, so each result is delivered by calling
        // onActivityResult with the fragment's own request codes.
        info.onActivityResult(info.requestCodePick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file. Writing known bytes there lets the upload be
        // checked byte for byte.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] picture = "a cropped picture".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(picture);
        }
        info.onActivityResult(info.requestCodeCrop, Activity.RESULT_OK, new Intent());
        // userImg starts empty, so a non-empty value marks the finished upload.
        await(() -> !user.userImg.isEmpty());

        assertEquals(user.userImg, AppState.getUser().getUserImg());
        // Fetching the served URL and comparing its bytes proves the uploaded file is the cropped
        // one. The prefix check shows the backend serves it under img/.
        try (InputStream in = new URL(user.userImg).openStream()) {
            assertEquals("a cropped picture", new String(Backend.readAll(in), "UTF-8"));
        }
        assertTrue(user.userImg.startsWith(backend.baseUrl() + "img/"));
    }
}
