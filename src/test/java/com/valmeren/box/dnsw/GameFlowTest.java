/*
 * Drives the game detail page and the joined-games list through the real MainActivity under
 * Robolectric, against the backend that TestBackend.get returns. Each test reaches a page the way
 * a user would, by selecting tabs and tapping rows, then checks the visible widgets and any Intent
 * the app starts. Calling reportGameAccount before a page loads seeds the user's game account, so
 * the same game shows as unregistered or registered depending on whether that call came first.
 * openFromHome and detail are used in that order: the first taps a row, the second waits for the
 * page that row opens to hold its data.
 */
package com.valmeren.box.dnsw;

import static com.valmeren.box.dnsw.TestBackend.await;
import static com.valmeren.box.dnsw.TestBackend.tapRow;
import static com.valmeren.box.dnsw.TestBackend.topPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valmeren.box.dnsw.frame.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.game.detail.GameDetailFragment;
import app.game.detail.GameTakeFragment;
import app.game.detail.HomeFragment;
import app.game.detail.StrategyFragment;
import app.ui.boot.MainTabFragment;
import app.ui.dialog.ConfirmDialog;
import backend.Backend;

/**
 * A game's detail page, the games a user joined, as the Home tab and the Mine menu open them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {

    /**
     * Robolectric's application, whose shadow gives the next started activity and lets a test fake
     * installed packages.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private MainActivity activity;
    private Backend.User user;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
        activity = TestBackend.mainTabs();
        // Read only after mainTabs returns, so the tests act on the user that exists once the tab
        // screen is up.
        user = backend.lastCreatedUser();
    }

    /** Opens a game from the Home list: the category tab, then the game's row. */
    private void openFromHome(int tab, int row) throws InterruptedException {
        // Home is fragment 0 of MainTabFragment; the adapter is awaited before a tab is chosen so
        // the row tap has data to hit.
        HomeFragment home = (HomeFragment) ((MainTabFragment) topPage(activity)).fragments.get(0);
        await(() -> home.adapter.getItemCount() > 0);
        home.tabLayout.getTabAt(tab).select();
        tapRow(home.dataRecyclerView, row);
    }

    /**
     * Waits for both the page type and its gameDetail, so no assertion runs against a detail page
     * whose data has not arrived.
     */
    private GameDetailFragment detail() throws InterruptedException {
        await(() -> topPage(activity) instanceof GameDetailFragment
                && ((GameDetailFragment) topPage(activity)).gameDetail != null);
        return (GameDetailFragment) topPage(activity);
    }

    private static String percent(RecyclerView tasks, int row) {
        // RecyclerView creates view holders only during layout, so the list is measured at an
        // exact width of 1080 and at most 4000 tall, then laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        tasks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        tasks.layout(0, 0, 1080, tasks.getMeasuredHeight());
        View item = tasks.findViewHolderForAdapterPosition(row).itemView;
        // Joins the row's progress text and status text with one space, so a row yields a string
        // like the "100% ..." pairs the tests compare.
        return ((TextView) item.findViewById(R.id.progress_btn)).getText() + " " + ((TextView) item.findViewById(R.id.obtain_tv)).getText();
    }

    @Test
    public void unregisteredGameOffersItsDownloadAndItsGuide() throws Exception {
        // No account has been reported yet, so the game at tab 0, row 0 opens in its unregistered
        // layout with four scrollable tabs.
        openFromHome(0, 0);
        GameDetailFragment page = detail();

        assertEquals("星际远征", page.gameNameText.getText().toString());
        assertEquals("开启任务", page.startButton.getText().toString());
        assertEquals(View.VISIBLE, page.unregisterLayout.getVisibility());
        assertEquals(View.GONE, page.registerLayout.getVisibility());
        assertEquals(4, page.tabLayout.getTabCount());
        assertEquals(TabLayout.MODE_SCROLLABLE, page.tabLayout.getTabMode());
        // On an unregistered game the start button fires ACTION_VIEW at the backend's download URL
        // instead of launching anything.
        page.startButton.performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/download/game1.apk", download.getDataString());

        TestBackend.pause(700);
        page.strategyText.performClick();
        await(() -> topPage(activity) instanceof StrategyFragment);
    }

    @Test
    public void registeredGameShowsItsAccountTaskProgressAndRanking() throws Exception {
        // Reporting level 12 for game "1" before the page opens makes it registered; installing
        // the package and adding a launcher ResolveInfo lets the start button launch the game
        // instead of downloading it.
        backend.reportGameAccount(user.userId, "1", 12, 0, 0);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game1";
        shadowOf(app.getPackageManager()).installPackage(game);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game1");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, TestBackend.resolveInfo("com.example.game1"));
        openFromHome(0, 0);
        GameDetailFragment page = detail();

        assertEquals("继续任务", page.startButton.getText().toString());
        assertEquals(View.VISIBLE, page.registerLayout.getVisibility());
        assertEquals("12级", page.levelText.getText().toString());
        // At level 12 the first task reads complete and the second reads 40%; the later report of
        // level 31 turns the second complete too.
        assertEquals("100% 已完成", percent(page.taskRecyclerView, 0));
        assertEquals("40% 未完成", percent(page.taskRecyclerView, 1));
        // Tab index 3 swaps the task list for the ranking panel and its settlement text.
        page.tabLayout.getTabAt(3).select();
        assertEquals(View.VISIBLE, page.rankLayout.getVisibility());
        assertEquals(View.GONE, page.taskRecyclerView.getVisibility());
        assertEquals("每日0点结算，奖励次日发放", page.rankDescText.getText().toString());

        backend.reportGameAccount(user.userId, "1", 31, 0, 0);
        // The new level appears only after the refresh icon is tapped; the success toast marks the
        // reload as done before tab 0 is selected again.
        page.refreshImage.performClick();
        await(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        page.tabLayout.getTabAt(0).select();
        assertEquals("100% 已完成", percent(page.taskRecyclerView, 1));
        TestBackend.pause(700);
        page.startButton.performClick();
        // With the launcher intent resolvable, the start button opens the installed package.
        assertEquals("com.example.game1", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void closedGameSaysSoAndAHiddenOneGoesBack() throws Exception {
        // The game at tab 3, row 0 is closed: a ConfirmDialog shows its message, and confirming
        // returns to the tab screen.
        openFromHome(3, 0);
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("该任务暂未开放！", ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
        await(() -> topPage(activity) instanceof MainTabFragment);

        TestBackend.pause(700);
        // The game at tab 4, row 0 is hidden: only a toast appears and the tab screen stays on
        // top.
        openFromHome(4, 0);
        await(() -> "功能未开放".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> topPage(activity) instanceof MainTabFragment);
    }

    @Test
    public void joinedGamesAreListedByCategory() throws Exception {
        // Mine is fragment 3 of MainTabFragment; its first menu row opens GameTakeFragment.
        topPage(activity).getView().findViewById(R.id.mine_layout).performClick();
        RecyclerView menu = ((MainTabFragment) topPage(activity)).fragments.get(3).getView().findViewById(R.id.data_rv);
        await(() -> menu.getAdapter() != null);
        tapRow(menu, 0);
        await(() -> topPage(activity) instanceof GameTakeFragment);
        View page = topPage(activity).getView();
        // The empty view is checked only after the load view hides, since no account exists yet.
        await(() -> page.findViewById(R.id.load_view).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());

        // Two accounts, for games "1" and "4", then a refresh: two category tabs appear and the
        // first holds a single game, so the list is split by category rather than showing both
        // together.
        backend.reportGameAccount(user.userId, "1", 12, 0, 0);
        backend.reportGameAccount(user.userId, "4", 1, 0, 0);
        ((GameTakeFragment) topPage(activity)).refreshView.autoRefresh();
        await(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        RecyclerView games = page.findViewById(R.id.data_rv);

        assertEquals(2, tabs.getTabCount());
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertEquals(1, games.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());
    }
}
