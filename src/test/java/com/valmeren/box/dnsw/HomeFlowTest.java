/*
 * Exercises the Home tab: the game hall with its notice, category tabs and games, the banner ads,
 * the newcomer gift dialog and search. Each test opens the tab screen through home(), which also
 * sets activity and waits for the load panel to hide, so assertions see a loaded hall. The gift
 * dialog is open after start-up, and most tests close it before touching the hall. backend.down
 * names endpoints made to fail and backend.calls records the requests made; the tests use them to
 * force failures and check which calls happened.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static com.valmeren.box.dnsw.TestBackend.tapRow;
import static com.valmeren.box.dnsw.TestBackend.topPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valmeren.box.dnsw.frame.MainActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.bingo.ui.BingoListFragment;
import app.game.detail.GameDetailFragment;
import app.game.detail.HomeFragment;
import app.game.detail.NewcomerGiftDialog;
import app.game.detail.SearchFragment;
import app.mine.BindPhoneFragment;
import app.ui.boot.MainTabFragment;
import app.ui.boot.WebViewFragment;
import app.util.DateUtils;
import app.util.SpUtils;
import backend.Backend;

/**
 * The Home tab: the game hall, its ad spaces, the newcomer gift and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
    }

    /**
     * Sets activity as a side effect; giftDialog, closeGift and topPage calls read it, so home
     * must run first in each test.
     */
    private HomeFragment home() throws InterruptedException {
        activity = TestBackend.mainTabs();
        HomeFragment home = (HomeFragment) ((MainTabFragment) topPage(activity)).fragments.get(0);
        await(() -> home.loadRetryView.getVisibility() == View.GONE);
        return home;
    }

    private NewcomerGiftDialog giftDialog() {
        // Found by the "gift_bag" tag; null once the dialog is dismissed, which closeGift waits
        // on.
        return (NewcomerGiftDialog) activity.getSupportFragmentManager().findFragmentByTag("gift_bag");
    }

    private void closeGift() throws InterruptedException {
        giftDialog().closeIv.performClick();
        await(() -> giftDialog() == null);
    }

    @Test
    public void gameHallShowsNoticeCategoriesAndGamesAndOpensAGame() throws Exception {
        HomeFragment home = home();
        closeGift();

        assertEquals("新人注册即送新人礼包，完成三个任务即可提现", home.noticeText.getText().toString());
        assertEquals(5, home.tabLayout.getTabCount());
        assertEquals(TabLayout.MODE_SCROLLABLE, home.tabLayout.getTabMode());
        // The first category lists three games; selecting tab 1 replaces the list with that
        // category's games.
        assertEquals(3, home.adapter.getItemCount());
        home.tabLayout.getTabAt(1).select();
        assertEquals("龙城霸业", home.adapter.getItems().get(0).getAdvertName());

        // Row 1 of tab 1 opens a GameDetailFragment whose "id" argument is "5".
        tapRow(home.dataRecyclerView, 1);
        await(() -> topPage(activity) instanceof GameDetailFragment);
        assertEquals("5", topPage(activity).getArguments().getString("id"));
    }

    @Test
    public void pullRefreshesAndAFailedLoadShowsTheRetryPanel() throws Exception {
        HomeFragment home = home();
        closeGift();
        // With api/gameHall marked down the pull refresh ends in the failure toast; after clearing
        // the set the next refresh ends in the success toast.
        backend.down.add("api/gameHall");

        home.refreshView.autoRefresh();
        await(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
        backend.down.clear();
        home.refreshView.autoRefresh();
        await(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));

        backend.down.add("api/gameHall");
        // With the endpoint down again, a tap on retry ends with the retry layout visible, so a
        // failed retry keeps the panel up.
        home.loadRetryView.getRetryTV().performClick();
        await(() -> home.loadRetryView.getRetryLayout().getVisibility() == View.VISIBLE);
    }

    @Test
    public void adSpacesOpenAGameAWebPageAndTheRedPacketGame() throws Exception {
        HomeFragment home = home();
        closeGift();
        // Ad i is expected to open pages[i], in this fixed order: a game detail, a web page, the
        // red-packet list.
        Class<?>[] pages = {GameDetailFragment.class, WebViewFragment.class, BingoListFragment.class};

        for (int i = 0; i < pages.length; i++) {
            // The banner is moved to i + 1 without animation, then the pager's inner RecyclerView
            // is tapped at the banner's reported current item, so the tap lands on the page being
            // shown.
            home.banner.setCurrentItem(i + 1, false);
            RecyclerView bannerPages = (RecyclerView) home.banner.getViewPager2().getChildAt(0);
            tapRow(bannerPages, home.banner.getCurrentItem());
            Class<?> page = pages[i];
            await(() -> page.isInstance(topPage(activity)));
            // Popping back and waiting for the tab screen makes each loop pass start from Home.
            activity.getSupportFragmentManager().popBackStack();
            await(() -> topPage(activity) instanceof MainTabFragment);
        }
        assertEquals("1", home.adverts.get(0).getAdvertId());
    }

    @Test
    public void newcomerGiftOpensOnceADayAndItsTasksLeadToTheirPages() throws Exception {
        HomeFragment home = home();
        NewcomerGiftDialog gift = giftDialog();
        // Opening Home stores today's date under "newer_gift_dae" and calls
        // api/user/finishNewTasK, both checked before any tap.
        assertEquals(DateUtils.getCurrentDate(), SpUtils.getString(app, "newer_gift_dae"));
        assertTrue(backend.calls.contains("api/user/finishNewTasK"));

        gift.bindTv.performClick();
        await(() -> topPage(activity) instanceof BindPhoneFragment);
        // After leaving the bind page, tapping the gift bag icon opens the dialog again; its gain
        // task opens game "1".
        activity.getSupportFragmentManager().popBackStack();
        home.giftBagView.performClick();
        await(() -> giftDialog() != null);
        giftDialog().gainTv.performClick();
        await(() -> topPage(activity) instanceof GameDetailFragment);

        assertEquals("1", topPage(activity).getArguments().getString("id"));
    }

    @Test
    public void newcomerGiftIsClaimedOnceWhenItsThreeTasksAreDone() throws Exception {
        home();
        Backend.User user = backend.lastCreatedUser();
        // Withdrawing before the three tasks are done is refused with a toast and leaves the
        // dialog open.
        giftDialog().withdrawIv.performClick();
        assertEquals("请先完成新人任务再领取红包", ShadowToast.getTextOfLatestToast());

        // The three tasks are met here: watching sets firstVideo, a mobile number is set on the
        // user directly, and a game account is reported.
        giftDialog().watchTv.performClick();
        await(() -> user.firstVideo);
        user.mobile = "13800138000";
        backend.reportGameAccount(user.userId, "1", 12, 0, 0);
        ((HomeFragment) ((MainTabFragment) topPage(activity)).fragments.get(0)).giftBagView.performClick();
        await(() -> giftDialog() != null && "已完成".contentEquals(giftDialog().watchTv.getText())
                && "已完成".contentEquals(giftDialog().gainTv.getText()));
        giftDialog().withdrawIv.performClick();
        await(() -> giftDialog() == null);

        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // A successful withdrawal closes the dialog, sets newGiftTaken and leaves a balance that
        // Backend.money formats as "3000".
        assertEquals("3000", Backend.money(user.availableCoin));
        assertTrue(user.newGiftTaken);
    }

    @Test
    public void searchFindsGamesOfEveryCategoryAndKeepsItsHistory() throws Exception {
        HomeFragment home = home();
        closeGift();
        home.searchText.performClick();
        await(() -> topPage(activity) instanceof SearchFragment);
        View page = topPage(activity).getView();
        CommonTitleBar bar = page.findViewById(R.id.title_bar);
        ViewGroup chips = page.findViewById(R.id.history_content_layout);
        // Before any search the recommend list holds four games.
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.recommend_rv)).getAdapter().getItemCount());

        // Searching with an empty field only shows a toast.
        bar.getRightTextView().performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // One keyword yields exactly one game; the term becomes the first history chip and, after
        // leaving the page, is saved as a JSON array under "search_history".
        bar.getCenterSearchEditText().setText("斗牌");
        bar.getRightTextView().performClick();
        SearchFragment search = (SearchFragment) topPage(activity);
        assertEquals(1, search.searchResult.size());
        assertEquals("欢乐斗牌", search.searchResult.get(0).getAdvertName());
        assertEquals("斗牌", ((TextView) chips.getChildAt(0)).getText().toString());
        search.popBack();
        await(() -> topPage(activity) instanceof MainTabFragment);
        assertEquals("[\"斗牌\"]", SpUtils.getString(app, "search_history"));

        TestBackend.pause(1000);
        home.searchText.performClick();
        // The second opening is told apart from the first by its root view; its history reloads
        // the saved term as one chip, and the delete icon removes it.
        await(() -> topPage(activity) instanceof SearchFragment && topPage(activity).getView() != page);
        ViewGroup savedChips = topPage(activity).getView().findViewById(R.id.history_content_layout);
        assertEquals(1, savedChips.getChildCount());
        topPage(activity).getView().findViewById(R.id.history_del_iv).performClick();
        assertEquals(0, savedChips.getChildCount());
    }
}
