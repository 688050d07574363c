/*
 * Initializes the ad SDK once per process from a fixed configuration and hands out its ad manager.
 * init must run before getAdManager, which throws otherwise; the initialized flag, set only after
 * TTAdSdk.init returns, links the two. The configuration's custom controller answers the SDK's
 * privacy queries: location is refused, while phone state, Wi-Fi state and external writes are
 * allowed, and device identifiers are taken from AppState.
 */
package app.base;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;

import app.util.AppUtils;

public class AdSdkHelper {
    /**
     * Set by init right after the SDK call; getAdManager refuses to return a manager until it is
     * true.
     */
    public static boolean initialized;

    public static void init(Context appContext) {
        if (!initialized) {
            TTAdSdk.init(appContext, buildConfig(appContext));
            initialized = true;
        }
    }

    /**
     * Builds a new config on every call, with the app name read through the given context and a
     * fresh anonymous controller.
     */
    public static TTAdConfig buildConfig(Context appContext) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true)
                .appName(AppUtils.getAppName(appContext))
                .titleBarTheme(0)
                .allowShowNotify(false)
                .allowShowPageWhenScreenLock(false)
                .debug(false)
                .directDownloadNetworkType(4)
                .supportMultiProcess(true)
                .asyncInit(true)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        // Location is refused, so no location object is supplied either.
                        return false;
                    }

                    @Override
                    public TTLocation getTTLocation() {
                        return null;
                    }
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public String getDevImei() {
                        // The SDK's IMEI query is answered with AppState's device id.
                        return AppState.getDeviceId();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    @Override
                    public String getDevOaid() {
                        return AppState.getOaid();
                    }
                });
        return builder.build();
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            // Fails fast with an unchecked exception instead of asking an uninitialized SDK for
            // its manager.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }
}
