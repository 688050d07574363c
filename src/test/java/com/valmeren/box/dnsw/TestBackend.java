package com.valmeren.box.dnsw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.valmeren.box.dnsw.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        } else {
            backend.stop();
            backend.reset();
            backend.start();
        }
        bindServices();
        return backend;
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
