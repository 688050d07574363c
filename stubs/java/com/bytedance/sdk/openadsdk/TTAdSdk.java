/*
 * Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: only the members
 * that the app calls, showing a plain placeholder instead of real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager manager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        manager = new TTAdManager(config);
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
