/*
 * Runs once per process before any other component: it stores the application context in AppState
 * first, so AppState.getDeviceId and later setup can use it, then sets up the ad SDK and the
 * refresh view defaults.
 */
package app.base;

import android.app.Application;

import com.valmeren.box.dnsw.views.SmartRefreshView;

/**
 * 应用入口：保存全局 context，初始化广告 SDK 与下拉刷新的默认头尾
 */
public class BoxApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.context = getApplicationContext();
        AdSdkHelper.init(AppState.context);
        SmartRefreshView.initDefaultCreators();
    }
}
