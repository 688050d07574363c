package com.valmeren.box.dnsw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valmeren.box.dnsw.frame.MainActivity;
import com.valmeren.box.dnsw.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.base.AppState;
import app.mine.MineFragment;
import app.ui.boot.MainTabFragment;
import backend.Backend;

/**
 * The backend stand-in that the app under test talks to, one per JVM port: started on first use,
 * back at its seed data for each test.
 */
public final class TestBackend {

    private static Backend backend;

    public static synchronized Backend get() throws Exception {
        if (backend == null) {
            String url = System.getProperty("app.base.url");
            backend = new Backend(url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/", "$1")));
            System.setProperty("app.base.url", backend.start());
            System.setProperty("ttad.reward.callback", backend.baseUrl() + "ad/reward");
        } else {
            backend.stop();
            backend.reset();
            backend.start();
        }
        bindServices();
        freshProcess();
        return backend;
    }

    /** The app's static state as a new process starts with it, on a phone with its own ANDROID_ID. */
    private static void freshProcess() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9e7b3d4c60");
        AppState.deviceId = null;
        AppState.user = null;
        AppState.pubInit = null;
        AppState.wallet = null;
        AppState.userBind = null;
        AppState.channel = "";
        AppState.games = null;
        AppState.instance.setAvailableCoin(null);
    }

    /**
     * The host's part of binding DownloadService: Robolectric hands bindService callers the binder
     * of a real, created service.
     */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent()));
    }

    /** The host's part of startService: creates and starts the app's service. */
    @SuppressWarnings("unchecked")
    public static void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Logs in as a new user through MainActivity and waits for the four tabs (the newcomer gift
     * dialog that opens by itself on the first day is left open).
     */
    public static MainActivity mainTabs() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frg) instanceof MainTabFragment);
        await(() -> ((MainTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frg)).fragments != null);
        return activity;
    }

    /** Switches to the Mine tab and waits for its page. */
    public static MineFragment mineTab(MainActivity activity) throws InterruptedException {
        topPage(activity).getView().findViewById(R.id.mine_layout).performClick();
        MineFragment mine = (MineFragment) ((MainTabFragment) topPage(activity)).fragments.get(3);
        await(() -> mine.dataLoaded);
        return mine;
    }

    /** The page on top of MainActivity's content. */
    public static Fragment topPage(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frg);
    }

    /** The item view at the position of a list, laid out as the screen would. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at the position of a list, as a finger on its item view would. */
    public static void tapRow(RecyclerView list, int position) {
        View item = row(list, position);
        (item.hasOnClickListeners() ? item : ((ViewGroup) item).getChildAt(0)).performClick();
    }

    /** What the package manager knows of another app's launcher activity. */
    public static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".MainActivity";
        return info;
    }

    /** Lets the given time pass on the main looper, as a user does between two taps. */
    public static void pause(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper at least once and until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (!condition.getAsBoolean());
    }

    private TestBackend() {
    }
}
