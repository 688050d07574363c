/*
 * Covers the Invite tab: the invitation figures and ranking page, the share board, and the dialogs
 * showing the invite code and link. openInvite saves a user id before building the tab screen and
 * fills the invite field that the other helpers read, so it runs first in each test. The share
 * board is taken as the latest AlertDialog, and the code dialog's QR image is decoded with ZXing
 * so the test checks what it encodes, not just that an image exists. clipboard returns the text of
 * the primary clip's first item.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static com.valmeren.box.dnsw.TestBackend.topPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valmeren.box.dnsw.frame.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.invite.InviteFragment;
import app.invite.RankFragment;
import app.ui.boot.MainTabFragment;
import app.ui.dialog.InviteDialog;
import app.welfare.adapter.InviteRankAdapter;
import app.util.SpUtils;
import backend.Backend;

/**
 * The Invite tab: the invitation figures, the ranking, the share board and the invite dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MainActivity activity;
    private View invite;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
    }

    /** Logs in (as the given user, or a new one) and opens the Invite tab. */
    private void openInvite(String userId) throws InterruptedException {
        SpUtils.putString(app, SpUtils.KEY_USER_ID, userId);
        activity = TestBackend.mainTabs();
        topPage(activity).getView().findViewById(R.id.invite_layout).performClick();
        invite = ((MainTabFragment) topPage(activity)).fragments.get(2).getView();
        // A non-empty invite count text marks the figures as loaded.
        await(() -> ((TextView) invite.findViewById(R.id.invite_count_tv)).length() > 0);
    }

    private AlertDialog shareBoard() throws InterruptedException {
        // Each call taps the receive icon again, so every use of the board gets a fresh dialog.
        invite.findViewById(R.id.receive_iv).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String decodeQr(ImageView view) throws Exception {
        // Pixels are copied row by row with the bitmap width as stride, turned into luminance and
        // binarized, then read by QRCodeReader; decode throws if no code is found.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void figuresCountTheInviteesAndTheRankingListsThem() throws Exception {
        // A second activity started with code HB0001 creates one invitee for user 100001 before
        // the inviter logs in.
        MainActivity invitee = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("invite_code", "HB0001")).setup().get();
        await(() -> topPage(invitee) instanceof MainTabFragment);
        invitee.finish();

        openInvite("100001");
        // With that one invitee, the count reads "1" and the gain "10000".
        assertEquals("1", ((TextView) invite.findViewById(R.id.invite_count_tv)).getText().toString());
        assertEquals("10000", ((TextView) invite.findViewById(R.id.invite_gain_tv)).getText().toString());
        // The ranking endpoint is down on first open, so the page shows its retry panel; after
        // clearing it, retry loads a single ranking row.
        backend.down.add("api/invitation/getInvitationRank");
        invite.findViewById(R.id.rank_iv).performClick();
        await(() -> topPage(activity) instanceof RankFragment);
        RankFragment page = (RankFragment) topPage(activity);
        await(() -> page.retryView.getRetryLayout().getVisibility() == View.VISIBLE);
        backend.down.clear();
        page.retryView.getRetryTV().performClick();
        View rank = page.getView();
        await(() -> ((RecyclerView) rank.findViewById(R.id.data_rv)).getAdapter().getItemCount() > 0);

        assertEquals("排名1", ((TextView) rank.findViewById(R.id.rank_tv)).getText().toString());
        assertEquals("+10000", ((TextView) rank.findViewById(R.id.money_tv)).getText().toString());
        assertEquals("+1人", ((TextView) rank.findViewById(R.id.invite_count_tv)).getText().toString());
        assertEquals(1, ((RecyclerView) rank.findViewById(R.id.data_rv)).getAdapter().getItemCount());
        RecyclerView ranks = rank.findViewById(R.id.data_rv);
        ImageView head = TestBackend.row(ranks, 0).findViewById(R.id.head_iv);
        // The head image is replaced with a red drawable and row 0 rebound; the default head icon
        // coming back shows that binding sets the image each time.
        head.setImageDrawable(new ColorDrawable(Color.RED));
        page.adapter.onBindViewHolder((InviteRankAdapter.InviteRankViewHolder) ranks.findViewHolderForAdapterPosition(0), 0);
        assertEquals(R.drawable.icon_head_def, shadowOf(head.getDrawable()).getCreatedFromResId());
        ((ViewGroup) page.titleBar).getChildAt(0).performClick();
        await(() -> topPage(activity) instanceof MainTabFragment);
    }

    @Test
    public void shareToWeChatNeedsStorageAndHandsTheRenderedCardToTheShareSdk() throws Exception {
        openInvite("");
        AlertDialog board = shareBoard();
        // The board offers four items, the first labelled as a friend invite.
        assertEquals(4, board.getListView().getAdapter().getCount());
        assertEquals("好友邀请", board.getListView().getAdapter().getItem(0));

        // Without storage permissions, item 0 gives no success toast even after 1500 ms; once read
        // and write storage are granted, item 1 does.
        shadowOf(board).clickOnItem(0);
        TestBackend.pause(1500);
        assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestBackend.pause(700);
        shadowOf(shareBoard()).clickOnItem(1);
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteDialogsShowTheCodeWithARealQrCodeAndTheLinkAndCopyThem() throws Exception {
        openInvite("");
        Backend.User user = backend.lastCreatedUser();
        shadowOf(shareBoard()).clickOnItem(2);
        await(() -> ShadowDialog.getLatestDialog() instanceof InviteDialog);
        InviteDialog codeDialog = (InviteDialog) ShadowDialog.getLatestDialog();

        assertEquals("我的邀请码：" + user.invitationCode, ((TextView) codeDialog.findViewById(R.id.invite_code_tv)).getText().toString());
        // The QR code must encode the invite page with the user's code and an empty channel.
        assertEquals("http://127.0.0.1/h5/invite.html?code=" + user.invitationCode + "&channel=",
                decodeQr(codeDialog.findViewById(R.id.qr_code_iv)));
        codeDialog.findViewById(R.id.confirm_tv).performClick();
        // Confirm copies the bare invite code and shows a toast.
        assertEquals(user.invitationCode, clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        TestBackend.pause(700);
        shadowOf(shareBoard()).clickOnItem(3);
        // Item 3 opens a second InviteDialog, told apart from the first by identity; it shows the
        // base URL and copies text ending in the link with the code.
        await(() -> ShadowDialog.getLatestDialog() != codeDialog && ShadowDialog.getLatestDialog() instanceof InviteDialog);
        InviteDialog linkDialog = (InviteDialog) ShadowDialog.getLatestDialog();
        assertEquals("http://127.0.0.1/h5/invite.html", ((TextView) linkDialog.findViewById(R.id.invite_url_tv)).getText().toString());
        linkDialog.findViewById(R.id.confirm_tv).performClick();
        assertTrue(clipboard().endsWith("下载地址：http://127.0.0.1/h5/invite.html?code=" + user.invitationCode + "&channel="));
    }
}
