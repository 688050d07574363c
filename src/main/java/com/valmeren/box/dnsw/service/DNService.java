/*
 * A started, non-bindable service that initialises a device security module when it is created
 * and, once that succeeds, reports the module's session token together with the current user ID.
 * Both steps are chained through callbacks: the init listener calls registerDevice, and a failure
 * at either step stops the service.
 */
package com.valmeren.box.dnsw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.base.AppState;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.net.api.ApiClient;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

public class DNService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // 安全设备初始化
        initSecurityDevice();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 初始化安全设备
     */
    private void initSecurityDevice() {
        SecurityDevice.getInstance().init(getApplicationContext(), "YOUR_SECURITY_APP_KEY", new SecurityInitListener() {

            @Override
            public void onInitFinish(int code) {
                // Only code 10000 counts as a successful start; any other code stops the service
                // without sending a report.
                if( 10000 == code ) {
                    registerDevice();
                }// Module initial fail
                else {
                    DNService.this.stopSelf();
                }
            }
        });
    }

    /**
     * 上报设备会话令牌
     */
    private void registerDevice() {
        SecuritySession securitySession = SecurityDevice.getInstance().getSession();
        // The session carries its own status code, which is checked against the same 10000 value
        // before its token is used.
        if( 10000 == securitySession.code ) {
            // 组装请求参数
            RequestParams params = new RequestParams();
            // The user ID is read from AppState when the session arrives, so a user must already
            // be set by then.
            params.add("userId", AppState.getUser().getUserId());
            params.add("deviceToken", securitySession.session);

            ApiClient.getInstance().simulate( params, new DecryptObserver() {

                // Both handlers are empty, so the result of the report is ignored and the service
                // keeps running after it either way.
                @Override
                public void handleSuccess(String data) {
                }

                @Override
                public void handleFailure(int errCode, String errMsg, boolean isToast) {
                }
            });
        }// 获取会话失败
        else {
            this.stopSelf();
        }
    }
}
