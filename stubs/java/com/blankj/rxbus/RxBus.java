/*
 * Stand-in for RxBus (com.blankj:rxbus), which no registry serves: an event bus by tag whose
 * callbacks run on the main thread. Only the members that the app calls.
 */
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RxBus {

    /** Receives the events posted under the tag it subscribed with. */
    public abstract static class Callback<T> {
        public abstract void onEvent(T event);
    }

    private static final RxBus DEFAULT = new RxBus();

    private final List<Object[]> subscriptions = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        synchronized (subscriptions) {
            subscriptions.add(new Object[]{subscriber, tag, callback});
        }
    }

    /** Delivers the event to every callback of the tag, on the main thread. */
    @SuppressWarnings("unchecked")
    public void post(final Object event, String tag) {
        List<Callback<Object>> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Object[] subscription : subscriptions) {
                if (tag.equals(subscription[1])) {
                    targets.add((Callback<Object>) subscription[2]);
                }
            }
        }
        for (final Callback<Object> callback : targets) {
            handler.post(() -> callback.onEvent(event));
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i)[0] == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }
}
