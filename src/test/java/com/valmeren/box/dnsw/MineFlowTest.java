package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static com.valmeren.box.dnsw.TestBackend.row;
import static com.valmeren.box.dnsw.TestBackend.tapRow;
import static com.valmeren.box.dnsw.TestBackend.topPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valmeren.box.dnsw.frame.MainActivity;
import com.valmeren.box.dnsw.views.SmartRefreshView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.game.detail.GameTakeFragment;
import app.mine.BindPhoneFragment;
import app.mine.CoinRecordFragment;
import app.mine.CustomerFragment;
import app.mine.MineFragment;
import app.mine.SettingsFragment;
import app.mine.WithdrawFragment;
import app.mine.WithdrawRecordFragment;
import app.ui.boot.MainTabFragment;
import backend.Backend;

/**
 * The Mine tab: the header and wallet, the menu, withdrawals and their records, and the coin
 * records.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MainActivity activity;
    private MineFragment mine;
    /**
     * The user the backend created at login; tests assign its fields directly, and later requests
     * must reflect them, as the wallet test shows.
     */
    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        activity = TestBackend.mainTabs();
        user = backend.lastCreatedUser();
        mine = TestBackend.mineTab(activity);
    }

    /**
     * Pops the top page and waits until the tab host is on top again, so the next tapRow on
     * mine.recyclerView reaches a list that is showing.
     */
    private void back() throws InterruptedException {
        activity.getSupportFragmentManager().popBackStack();
        await(() -> topPage(activity) instanceof MainTabFragment);
    }

    /**
     * Waiting for the load view to be GONE, not only for WithdrawFragment, is what lets callers
     * read the balance and the option grid at once; the page's root view is returned so later
     * steps can reuse it after other pages come and go.
     */
    private View openWithdraw() throws InterruptedException {
        mine.withdrawImage.performClick();
        await(() -> topPage(activity) instanceof WithdrawFragment
                && topPage(activity).getView().findViewById(R.id.load_view).getVisibility() == View.GONE);
        return topPage(activity).getView();
    }

    /**
     * A GridView makes no child views until it has been measured and laid out, so it is laid out
     * at a 1080-pixel width with up to 4000 pixels of height before getChildAt; option is a grid
     * position, and the tap goes to the item's inner item_layout.
     */
    private static void pick(View withdraw, int option) {
        GridView options = withdraw.findViewById(R.id.money_gv);
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, options.getMeasuredHeight());
        options.getChildAt(option).findViewById(R.id.item_layout).performClick();
    }

    @Test
    public void headerShowsTheUserAndTheMenuOpensItsPages() throws Exception {
        assertEquals(user.userName, mine.nameText.getText().toString());
        assertEquals("我的邀请码：" + user.invitationCode, mine.inviteCodeText.getText().toString());
        // One entry per menu row in order; null at index 4 marks the row that shows a fragment
        // tagged bind_invite over the current page rather than pushing a page, so that row is
        // awaited by tag and does not call back().
        Class<?>[] pages = {GameTakeFragment.class, CoinRecordFragment.class, WithdrawRecordFragment.class,
                BindPhoneFragment.class, null, CustomerFragment.class, SettingsFragment.class};
        for (int i = 0; i < pages.length; i++) {
            tapRow(mine.recyclerView, i);
            Class<?> page = pages[i];
            if (page == null) {
                await(() -> activity.getSupportFragmentManager().findFragmentByTag("bind_invite") != null);
                continue;
            }
            await(() -> page.isInstance(topPage(activity)));
            back();
        }

        // The ad image leads to a page whose ViewPager must end on its second item, index 1.
        mine.adImage.performClick();
        await(() -> ((ViewPager) topPage(activity).getView().findViewById(R.id.view_pager)).getCurrentItem() == 1);
    }

    @Test
    public void walletIsAskedAgainWhenTheTabShowsOnceMyIndexHasCome() throws Exception {
        // The coins change after the tab has already loaded, so the text can change only if the
        // wallet is asked for again; going to Home and back to Mine re-shows the tab, and 12000
        // must then read as 1.2万.
        user.availableCoin = new BigDecimal("12000");
        topPage(activity).getView().findViewById(R.id.home_layout).performClick();
        topPage(activity).getView().findViewById(R.id.mine_layout).performClick();

        await(() -> "1.2万".contentEquals(mine.availableCoinText.getText()));
    }

    @Test
    public void withdrawChecksTheBalanceThenDebitsAndRecordsTheWithdrawal() throws Exception {
        user.mobile = "13800138000";
        user.availableCoin = new BigDecimal("12000");
        View withdraw = openWithdraw();
        // The balance is shown as the plain coin count, not in the 万 form the header uses.
        assertEquals("12000", ((TextView) withdraw.findViewById(R.id.money_tv)).getText().toString());
        assertEquals(View.VISIBLE, ((GridView) withdraw.findViewById(R.id.money_gv)).getChildAt(0).findViewById(R.id.newer_iv).getVisibility());

        // Option 3 costs more than 12000 coins; the toast is checked straight after the tap, with
        // no await, so this refusal is made on the page without a server round trip.
        pick(withdraw, 3);
        withdraw.findViewById(R.id.confirm_tv).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        pick(withdraw, 2);
        // Lets 700 ms pass on the main looper, as between two taps, before confirm is tapped
        // again.
        TestBackend.pause(700);
        withdraw.findViewById(R.id.confirm_tv).performClick();
        await(() -> topPage(activity) instanceof MainTabFragment);

        // Option 2 takes the balance from 12000 to 2000, so it costs 10000 coins, and the
        // withdrawal is added as the user's last record.
        assertEquals("2000", Backend.money(user.availableCoin));
        assertEquals("微信提现1元", user.records.get(user.records.size() - 1).title);
    }

    @Test
    public void withdrawWithoutAPhoneOpensPhoneBindingAndServerRefusalsAreShown() throws Exception {
        user.availableCoin = new BigDecimal("50000");
        View withdraw = openWithdraw();
        pick(withdraw, 2);
        // The user has no mobile, so confirm leads to the phone binding page; popping it returns
        // to the same withdraw view, which is reused below.
        withdraw.findViewById(R.id.confirm_tv).performClick();
        await(() -> topPage(activity) instanceof BindPhoneFragment);
        assertEquals("未绑定手机", ShadowToast.getTextOfLatestToast());
        activity.getSupportFragmentManager().popBackStack();
        await(() -> topPage(activity) instanceof WithdrawFragment);

        user.mobile = "13800138000";
        // The page still holds the 50000 it loaded, so its own check passes and the 10000-coin
        // option is refused by the server against the new 5000; that is why the toast is awaited
        // here.
        user.availableCoin = new BigDecimal("5000");
        TestBackend.pause(700);
        withdraw.findViewById(R.id.confirm_tv).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        user.availableCoin = new BigDecimal("50000");
        // Three pending withdrawals today push the user over the daily count, so the server
        // refuses even with enough coins and the balance stays at 50000.
        for (int i = 0; i < 3; i++) {
            backend.record(user, new BigDecimal("3000"), "微信提现0.3元", "提现到微信", false, 2);
        }
        TestBackend.pause(700);
        withdraw.findViewById(R.id.confirm_tv).performClick();
        await(() -> "今天提现次数超过限制".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50000", Backend.money(user.availableCoin));
    }

    @Test
    public void withdrawalRecordsPageByRecordId() throws Exception {
        // Records i = 1..12 cost i × 1000 coins; the list shows the newest first, so row 0 is
        // record 12.
        for (int i = 1; i <= 12; i++) {
            backend.record(user, new BigDecimal(i * 1000), "微信提现" + i + "元", "提现到微信", false, 2);
        }
        View withdraw = openWithdraw();
        ((CommonTitleBar) withdraw.findViewById(R.id.title_bar)).getRightTextView().performClick();
        await(() -> topPage(activity) instanceof WithdrawRecordFragment);
        View records = topPage(activity).getView();
        SmartRefreshView refresh = records.findViewById(R.id.refresh_view);
        RecyclerView list = records.findViewById(R.id.data_rv);
        // The first load brings 10 rows; autoLoadMore fetches the last 2, row 11 is then record 1,
        // and load more is turned off once none are left.
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("微信提现12元", ((TextView) row(list, 0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("待审核", ((TextView) row(list, 0).findViewById(R.id.status_tv)).getText().toString());

        refresh.autoLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("微信提现1元", ((TextView) row(list, 11).findViewById(R.id.title_tv)).getText().toString());
        assertFalse(refresh.isEnableLoadMore());
    }

    @Test
    public void coinRecordsListIncomeAndExpenseApart() throws Exception {
        backend.record(user, new BigDecimal("2000"), "午间红包", "12:00-14:00", true, 0);
        backend.record(user, new BigDecimal("3000"), "微信提现0.3元", "提现到微信", false, 2);
        // The records path is put in backend.down before the page opens and is cleared only after
        // that call was seen and the refresh returned to None; the income list is then filled by
        // autoLoadMore alone.
        backend.down.add("api/user/getPaymentsRecord");
        // Menu row 1 opens the coin records, as in the order checked by the header test.
        tapRow(mine.recyclerView, 1);
        await(() -> topPage(activity) instanceof CoinRecordFragment);
        ViewPager pager = topPage(activity).getView().findViewById(R.id.view_pager);
        View incomePage = ((CoinRecordFragment) topPage(activity)).fragments.get(0).getView();
        SmartRefreshView refresh = incomePage.findViewById(R.id.refresh_view);
        await(() -> backend.calls.contains("api/user/getPaymentsRecord") && refresh.getState() == RefreshState.None);
        backend.down.clear();
        refresh.autoLoadMore();
        RecyclerView income = incomePage.findViewById(R.id.data_rv);
        await(() -> income.getAdapter().getItemCount() == 1);
        assertEquals("+2000金币", ((TextView) row(income, 0).findViewById(R.id.game_money_tv)).getText().toString());

        // The second pager page lists the expense, shown with a minus sign and the pending status
        // the withdrawal record carries.
        pager.setCurrentItem(1);
        RecyclerView expense = ((CoinRecordFragment) topPage(activity)).fragments.get(1).getView().findViewById(R.id.data_rv);
        await(() -> expense.getAdapter().getItemCount() == 1);
        assertEquals("-3000金币", ((TextView) row(expense, 0).findViewById(R.id.game_money_tv)).getText().toString());
        assertEquals("待审核", ((TextView) row(expense, 0).findViewById(R.id.status_tv)).getText().toString());
    }
}
