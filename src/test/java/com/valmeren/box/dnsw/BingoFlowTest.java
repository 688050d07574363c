/*
 * Robolectric tests of the red-packet game, reached through the third advert on the Home tab.
 * openGame waits until the list has loaded. row and tapNumber lay out the list or the number grid
 * at a fixed 1080 px width so that child views exist to click. The tests check the title-bar
 * balance, the rows, the toasts, and the backend's packets and user balances after each action.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static com.valmeren.box.dnsw.TestBackend.topPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valmeren.box.dnsw.frame.MainActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import app.bingo.ui.BingoListFragment;
import app.bingo.ui.BingoPublishDialog;
import app.bingo.ui.BingoReceiveFragment;
import app.game.detail.HomeFragment;
import app.mine.CoinRecordFragment;
import app.ui.boot.MainTabFragment;
import app.ui.boot.WebViewFragment;
import backend.Backend;

/**
 * The red-packet game, opened by its ad space: the list, publishing, opening and the detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class BingoFlowTest {

    private Backend backend;
    private MainActivity activity;
    private Backend.User user;
    private BingoListFragment bingo;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        activity = TestBackend.mainTabs();
        user = backend.lastCreatedUser();
    }

    /** Opens the game through the third ad space of the Home banner and waits for its list. */
    private void openGame() throws InterruptedException {
        // fragments.get(0) is the Home tab inside MainTabFragment. The adverts load
        // asynchronously, so the test waits for them before choosing index 2.
        HomeFragment home = (HomeFragment) ((MainTabFragment) topPage(activity)).fragments.get(0);
        await(() -> home.adverts != null);
        home.handleAdvert(home.adverts.get(2));
        await(() -> topPage(activity) instanceof BingoListFragment);
        bingo = (BingoListFragment) topPage(activity);
        list = bingo.getView().findViewById(R.id.data_lv);
        // initLoaded together with a hidden retry view means the first page loaded without error.
        await(() -> bingo.initLoaded && bingo.loadRetryView.getVisibility() == View.GONE);
    }

    private View row(int position) {
        // A ListView creates row views only during layout, so it is measured and laid out before a
        // child is requested. The index is offset by the first visible position because the
        // children hold only the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tapNumber(View page, int number) {
        GridView grid = page.findViewById(R.id.thunder_gv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // Grid cells hold numbers starting at 1, so number n is child n - 1.
        grid.getChildAt(number - 1).findViewById(R.id.thunder_tv).performClick();
    }

    private View openDialog() {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bingo_open")).getView();
    }

    @Test
    public void listShowsThePacketsTheBalanceAndItsTitleLinks() throws Exception {
        openGame();
        CommonTitleBar bar = bingo.getView().findViewById(R.id.title_bar);

        // The left title text shows the user's balance of 500, and the list holds three packets.
        // Row 2 was published by 100001 with 500 coins.
        assertEquals("500", bar.getLeftTextView().getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("红包达人", ((TextView) row(2).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("500", ((TextView) row(2).findViewById(R.id.coin_tv)).getText().toString());
        // Setting a red drawable and then rebinding row 2 checks that the adapter restores the
        // default head image instead of keeping what the reused view showed.
        ImageView head = row(2).findViewById(R.id.head_iv);
        head.setImageDrawable(new ColorDrawable(Color.RED));
        list.getAdapter().getView(2, row(2), list);
        assertEquals(R.drawable.icon_head_def, shadowOf(head.getDrawable()).getCreatedFromResId());
        // The right title text opens a web page and the left one opens the coin record page.
        bar.getRightTextView().performClick();
        await(() -> topPage(activity) instanceof WebViewFragment);
        activity.getSupportFragmentManager().popBackStack();
        await(() -> topPage(activity) instanceof BingoListFragment);
        bar.getLeftTextView().performClick();
        await(() -> topPage(activity) instanceof CoinRecordFragment);
    }

    @Test
    public void publishChecksTheAmountAndThePacketJoinsTheList() throws Exception {
        openGame();
        bingo.publishButton.performClick();
        await(() -> topPage(activity) instanceof BingoPublishDialog);
        // Writing the arguments into a Parcel throws if they hold anything that cannot be
        // parcelled, so this catches arguments that would fail when state is saved.
        topPage(activity).getArguments().writeToParcel(Parcel.obtain(), 0);
        View page = topPage(activity).getView();
        EditText coins = page.findViewById(R.id.coin_et);

        // 50 is below the 100 minimum, so publishing stops with a toast. 200 coins with mines 4
        // and 9 then updates the estimate text.
        coins.setText("50");
        page.findViewById(R.id.publish_tv).performClick();
        assertEquals("红包最低金额100", ShadowToast.getTextOfLatestToast());
        coins.setText("200");
        tapNumber(page, 4);
        tapNumber(page, 9);
        assertEquals("每个人中雷，你将获得大约 150.00 金币", ((TextView) page.findViewById(R.id.thunder_obtain_tv)).getText().toString());
        TestBackend.pause(700);
        page.findViewById(R.id.publish_tv).performClick();
        await(() -> topPage(activity) instanceof BingoListFragment);
        assertEquals("发红包成功", ShadowToast.getTextOfLatestToast());
        CommonTitleBar bar = bingo.getView().findViewById(R.id.title_bar);
        // The balance drops from 500 to 300 once the 200-coin packet is published.
        await(() -> "300".contentEquals(bar.getLeftTextView().getText()));

        // After a pause the list grows to four rows. The new row has view type 0, and the backend
        // stored the chosen mines in order.
        TestBackend.pause(1200);
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals(0, list.getAdapter().getItemViewType(3));
        assertEquals("[4, 9]", backend.packets.get(3).mines.toString());
    }

    @Test
    public void openingPaysTheShareOrTheMineToThePublisher() throws Exception {
        openGame();
        // User 100001 published the packet at row 2, so their balance is captured before opening.
        Backend.User giver = backend.userById("100001");
        BigDecimal before = giver.redCoin;
        row(2).findViewById(R.id.packet_layout).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("bingo_open") != null);
        View dialog = openDialog();
        dialog.findViewById(R.id.open_iv).performClick();
        // Opening without picking a number is refused with a toast.
        assertEquals("请选择雷号", ShadowToast.getTextOfLatestToast());

        tapNumber(dialog, 3);
        TestBackend.pause(700);
        dialog.findViewById(R.id.open_iv).performClick();
        await(() -> topPage(activity) instanceof BingoReceiveFragment);
        View receive = topPage(activity).getView();
        // The first take of packet 2 is this user's, and its coin and mineCoin values come from
        // the backend.
        Backend.Take take = backend.packets.get(2).takes.get(0);

        assertEquals("哎呀，你中雷啦！", ((TextView) receive.findViewById(R.id.pack_open_thunder_tv)).getText().toString());
        assertEquals(String.valueOf(take.coin.intValue()), ((TextView) receive.findViewById(R.id.pack_open_coin_tv)).getText().toString());
        // The page says the user hit the mine, so the publisher gains mineCoin and the user ends
        // at 500 plus the share minus mineCoin.
        assertEquals(before.add(take.mineCoin), giver.redCoin);
        assertEquals(new BigDecimal(500).add(take.coin).subtract(take.mineCoin), user.redCoin);
        await(() -> ((androidx.recyclerview.widget.RecyclerView) receive.findViewById(R.id.data_rv)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void depositAboveTheBalanceCannotOpen() throws Exception {
        // A balance of 10 is below the deposit, so the dialog must show the lack layout and
        // disable the open button.
        user.redCoin = new BigDecimal("10");
        openGame();
        row(2).findViewById(R.id.packet_layout).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("bingo_open") != null);
        View dialog = openDialog();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lack_layout).getVisibility());
        assertEquals("开红包需要冻结抢到的金币*1.5倍作为保证金", ((TextView) dialog.findViewById(R.id.lock_tv)).getText().toString());
        assertFalse(dialog.findViewById(R.id.open_iv).isEnabled());
    }

    @Test
    public void takenAndExpiredPacketsShowTheirDetail() throws Exception {
        openGame();
        // Row 1 is a fully taken packet and row 0 an expired one. Both go straight to the detail
        // page with a tip instead of the open dialog.
        row(1).findViewById(R.id.packet_layout).performClick();
        await(() -> topPage(activity) instanceof BingoReceiveFragment);
        View taken = topPage(activity).getView();
        assertEquals("红包已被领完～", ((TextView) taken.findViewById(R.id.pack_lack_tip_tv)).getText().toString());
        await(() -> ((androidx.recyclerview.widget.RecyclerView) taken.findViewById(R.id.data_rv)).getAdapter().getItemCount() == 1);

        activity.getSupportFragmentManager().popBackStack();
        await(() -> topPage(activity) instanceof BingoListFragment);
        TestBackend.pause(700);
        row(0).findViewById(R.id.packet_layout).performClick();
        // The check on the view makes sure the new detail page is read, not the one just popped.
        await(() -> topPage(activity) instanceof BingoReceiveFragment && topPage(activity).getView() != taken);
        assertEquals("红包已被退回～", ((TextView) topPage(activity).getView().findViewById(R.id.pack_lack_tip_tv)).getText().toString());
        // The publisher's balance must format as 300 once the expired packet has been seen.
        assertEquals("300", Backend.money(backend.userById("100001").redCoin));
    }

    @Test
    public void earnedCoinsAndNewerPacketsArriveWithTheTenSecondPoll() throws Exception {
        openGame();
        bingo.earnButton.performClick();
        // The earn button credits the user on the backend, and the test waits there for 700.
        await(() -> user.redCoin.intValue() == 700);
        backend.publish(backend.userById("100001"), new BigDecimal(800), 10, new JSONArray("[1]"));

        // The 10.5 s pause lets the ten-second poll run, which must bring both the packet
        // published directly on the backend and the 700 balance into the page.
        TestBackend.pause(10_500);
        CommonTitleBar bar = bingo.getView().findViewById(R.id.title_bar);
        await(() -> list.getAdapter().getCount() == 4 && "700".contentEquals(bar.getLeftTextView().getText()));
    }

    @Test
    public void pullingDownBringsOlderPackets() throws Exception {
        // With twenty more packets there are 23 in all, and the first load shows 20 of them, so
        // pulling down has older ones to fetch.
        for (int i = 0; i < 20; i++) {
            backend.publish(backend.userById("100001"), new BigDecimal(100 + i), 10, new JSONArray("[1]"));
        }
        openGame();
        assertEquals(20, list.getAdapter().getCount());
        // Adding the list endpoint to backend.down makes this refresh fail, and the layout must
        // still return to idle.
        backend.down.add("api/red/redPaperList");
        bingo.refreshView.autoRefresh();
        await(() -> bingo.refreshView.getState() == RefreshState.None);
        backend.down.clear();

        bingo.refreshView.autoRefresh();
        // Holding the backend's monitor keeps the pull-down request waiting. Idling the main
        // looper for 11 s fires the poll while that request is still pending.
        synchronized (backend) {
            // the refresh waits at the backend while the ten-second poll comes due
            await(() -> bingo.refreshView.getState() == RefreshState.Refreshing);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        }
        // After the lock is released both requests complete, and the count must be exactly 23, so
        // the poll and the refresh add no duplicate rows.
        await(() -> list.getAdapter().getCount() == 23);
        assertFalse(bingo.refreshView.autoRefresh());
    }
}
