/*
 * Robolectric tests of the Welfare tab, run against TestBackend. setUp fixes the backend's hour at
 * 13, opens the main tabs, taps the welfare tab and waits for WelfareFragment to receive its data.
 * The tests read the receive_tv text of rows in the timer and daily lists, tap claims and the
 * video task, and then check the wallet, records and task progress the backend holds for the last
 * created user, along with any dialog or toast. One test points the stub ad's reward callback at
 * the backend's "ad/none" and restores the property afterwards. Another marks the welfare index
 * endpoint as down to drive the retry view.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static com.valmeren.box.dnsw.TestBackend.row;
import static com.valmeren.box.dnsw.TestBackend.topPage;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valmeren.box.dnsw.bean.WelfareBean;
import com.valmeren.box.dnsw.frame.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ad.reward.RewardVideoLoader;
import app.game.detail.GameDetailFragment;
import app.ui.boot.MainTabFragment;
import app.ui.dialog.WelfareDialog;
import app.welfare.ui.WelfareFragment;
import backend.Backend;

/**
 * The Welfare tab: timed red packets and daily tasks, claims, the reward video and the ad spaces.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareFlowTest {

    private Backend backend;
    private MainActivity activity;
    private WelfareFragment welfare;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        // The hour decides each timed packet's state. At 13, row 0 of the timer list shows
        // expired, row 1 can be claimed and row 2 is not yet open, as tasksShowTheirStates checks.
        backend.hourOfDay = 13;
        activity = TestBackend.mainTabs();
        topPage(activity).getView().findViewById(R.id.welfare_layout).performClick();
        // Index 1 of the tab fragments is the welfare page that the tap above selected.
        welfare = (WelfareFragment) ((MainTabFragment) topPage(activity)).fragments.get(1);
        // The lists are only filled once welfare is set, so every test starts after the first
        // load.
        await(() -> welfare.welfare != null);
    }

    private static String receive(RecyclerView list, int position) {
        // trim removes only outer whitespace, so the inner space of "领 取" stays and is compared as
        // written.
        return ((TextView) row(list, position).findViewById(R.id.receive_tv)).getText().toString().trim();
    }

    @Test
    public void tasksShowTheirStates() {
        assertEquals("已过期", receive(welfare.timerTaskRv, 0));
        assertEquals("领 取", receive(welfare.timerTaskRv, 1));
        assertEquals("未开启", receive(welfare.timerTaskRv, 2));
        assertEquals("领取", receive(welfare.dayTaskRv, 0));
        assertEquals("去观看", receive(welfare.dayTaskRv, 1));
        assertEquals("未完成", receive(welfare.dayTaskRv, 2));
        // The video task (row 1 of the daily list) starts at 0% before any video is watched.
        assertEquals("0%", ((TextView) row(welfare.dayTaskRv, 1).findViewById(R.id.percent_btn)).getText().toString());
    }

    @Test
    public void pageWithoutAnAdSpaceShowsTheTasksInTheirNewStates() {
        WelfareBean bean = welfare.welfare;
        // Without an ad space, showWelfare must still rebind the rows. Status 3 then turns timer
        // row 1 into "未完成" with its button disabled.
        bean.setAdvertSpace(null);
        bean.getRed_activity().get(1).setStatus(3);

        welfare.showWelfare(bean);

        assertEquals("未完成", receive(welfare.timerTaskRv, 1));
        assertEquals(false, row(welfare.timerTaskRv, 1).findViewById(R.id.receive_tv).isEnabled());
    }

    @Test
    public void claimCreditsTheWalletOnceAndItsDialogLeadsToTheAd() throws Exception {
        Backend.User user = backend.lastCreatedUser();
        row(welfare.timerTaskRv, 1).findViewById(R.id.receive_tv).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof WelfareDialog);
        WelfareDialog dialog = (WelfareDialog) ShadowDialog.getLatestDialog();

        assertEquals("获得2000金币", ((TextView) dialog.findViewById(R.id.amount_tv)).getText().toString());
        // The one claim credits 2000 coins, and Backend.money formats the stored count. A second
        // credit would make this value differ.
        assertEquals("2000", Backend.money(user.availableCoin));
        assertEquals("午间红包", user.records.get(0).title);
        assertEquals("已领取", receive(welfare.timerTaskRv, 1));
        // Tapping the dialog's ad image opens a game detail page whose "id" argument is "2".
        dialog.findViewById(R.id.ad_iv).performClick();
        await(() -> topPage(activity) instanceof GameDetailFragment);
        assertEquals("2", topPage(activity).getArguments().getString("id"));
    }

    @Test
    public void claimOnAStaleListIsRefused() throws Exception {
        Backend.User user = backend.lastCreatedUser();
        // The clock moves to 15 after the list was loaded, so row 1 still offers the claim but the
        // backend refuses it.
        backend.hourOfDay = 15;

        row(welfare.timerTaskRv, 1).findViewById(R.id.receive_tv).performClick();
        await(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("0", Backend.money(user.availableCoin));
        // A refresh reloads the list at hour 15, where the same row reads expired.
        welfare.refreshView.autoRefresh();
        await(() -> "已过期".equals(receive(welfare.timerTaskRv, 1)));
    }

    @Test
    public void videoTaskPlaysTheRewardVideoAndAdvances() throws Exception {
        row(welfare.dayTaskRv, 1).findViewById(R.id.receive_tv).performClick();

        await(() -> "33%".contentEquals(((TextView) row(welfare.dayTaskRv, 1).findViewById(R.id.percent_btn)).getText()));
        // One rewarded view is stored as progress 1 for task "t2", which the row shows as 33%.
        assertEquals(Integer.valueOf(1), backend.lastCreatedUser().taskProgress.get("t2"));
    }

    @Test
    public void videoWhoseRewardTheNetworkRefusesReportsNoReward() throws Exception {
        // The old value is kept so that the finally block can restore it for later tests, because
        // the stub reward video reads this property on every show.
        String callback = System.getProperty("ttad.reward.callback");
        // The "ad/none" address answers with a code other than 200, so the stub reports
        // onRewardVerify(false).
        System.setProperty("ttad.reward.callback", backend.baseUrl() + "ad/none");
        // A one-slot array lets the lambda store the answer; null means the loader has not
        // reported yet.
        Boolean[] result = new Boolean[1];
        try {
            RewardVideoLoader loader = new RewardVideoLoader(RewardVideoLoader.WELFARE_TYPE);
            loader.setListener(rewarded -> result[0] = rewarded);
            loader.loadAd(activity);
            await(() -> result[0] != null);
        } finally {
            System.setProperty("ttad.reward.callback", callback);
        }

        assertEquals(false, result[0]);
    }

    @Test
    public void adImageSwitchesToTheInviteTabAndAFailedLoadCanBeRetried() throws Exception {
        // The ad image switches the main pager to index 2, the invite tab.
        welfare.adIv.performClick();
        ViewPager pager = topPage(activity).getView().findViewById(R.id.view_pager);
        await(() -> pager.getCurrentItem() == 2);

        // A path in down makes the backend fail that endpoint, so the retry tap shows the retry
        // layout. Once down is cleared, the next tap loads and hides the whole view.
        backend.down.add("api/dailyWelfare/index");
        welfare.loadRetryView.getRetryTV().performClick();
        await(() -> welfare.loadRetryView.getRetryLayout().getVisibility() == android.view.View.VISIBLE);
        backend.down.clear();
        welfare.loadRetryView.getRetryTV().performClick();
        await(() -> welfare.loadRetryView.getVisibility() == android.view.View.GONE);
    }
}
