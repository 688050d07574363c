/*
 * Bound service that checks for a new app version and downloads the installer package. A client
 * binds through bindService and then calls setCallback on the binder, which requests the latest
 * version and stores it in updateInfo. startDownload reads updateInfo, so it needs that result
 * first. The download runs on a new thread and writes the file in 8 KB chunks, and every listener
 * and callback call is posted to the main thread through the shared handler.
 */
package com.valmeren.box.dnsw.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.valmeren.box.dnsw.bean.UpdateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.base.AppState;
import app.callback.DownloadCallback;
import app.http.error.DownloadError;
import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.util.ApkInstaller;
import app.util.JsonUtils;
import lib.net.listener.DownloadListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新：绑定后查询最新版本，交给 DownloadCallback；需要时下载安装包并报告进度
 */
public class DownloadService extends Service {

    public final DownloadBinder binder = new DownloadBinder();
    /**
     * Main-looper handler, so listener and callback methods run on the UI thread whichever thread
     * posts them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static void bindService(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 安装包的保存目录，只放安装包
     */
    public File getApkDir() {
        File base = getExternalFilesDir(null);
        // Falls back to internal files when the external files directory is null, so the returned
        // path always has a parent.
        return new File(base != null ? base : getFilesDir(), "apk");
    }

    public class DownloadBinder extends Binder {

        public DownloadCallback callback;
        public UpdateBean updateInfo;

        /**
         * 设置回调并查询最新版本
         */
        public void setCallback(DownloadCallback callback) {
            // The callback is stored before the request, so later download completion or failure
            // can report to it as well.
            this.callback = callback;
            RequestParams params = new RequestParams();
            // A missing user sends an empty userId instead of skipping the request.
            params.add("userId", AppState.getUser() == null ? "" : AppState.getUser().getUserId());
            ApiClient.getInstance().getAppVersion(params, new DecryptObserver() {
                @Override
                public void handleSuccess(String data) {
                    updateInfo = JsonUtils.fromJson(data, UpdateBean.class);
                    updateInfo.setApkPath(getApkDir().getAbsolutePath());
                    // The file name carries the version code, so each version gets its own file:
                    // version 12 is saved as dnsw_12.apk.
                    updateInfo.setApkName("dnsw_" + updateInfo.getVersionCode() + ".apk");
                    updateInfo.setCheckTime(System.currentTimeMillis());
                    DownloadBinder.this.callback.onUpdate(updateInfo);
                }

                @Override
                public void handleFailure(int code, String message, boolean isToast) {
                    DownloadBinder.this.callback.onError(message);
                }
            });
        }

        /**
         * 在后台下载安装包；listener 为 null 时下载完成后直接安装
         */
        public void startDownload(final DownloadListener listener) {
            // updateInfo is read on the calling thread and passed in, so the worker keeps the
            // value current at the call even if a new check replaces it.
            final UpdateBean bean = updateInfo;
            new Thread(() -> download(bean, listener)).start();
        }

        private void download(UpdateBean bean, DownloadListener listener) {
            File dir = new File(bean.getApkPath());
            // The result of mkdirs is ignored. A directory that cannot be made surfaces as an
            // IOException when the file is opened, and that follows the error path below.
            dir.mkdirs();
            File apk = new File(dir, bean.getApkName());
            post(() -> {
                if (listener != null) listener.onStart();
            });
            Request request = new Request.Builder().url(bean.getDownloadLink()).build();
            // try-with-resources closes the response on success and on failure. A non-2xx status
            // or a missing body is turned into an IOException so it takes the same error path.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                long written = 0;
                int reported = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        written += read;
                        // Math.max handles an unknown length of -1, or a total smaller than the
                        // bytes received, by reporting 100 from the first chunk on. With a total
                        // of 1,000,000, 8192 bytes give 0 and 18192 bytes give 1.
                        int percent = (int) (written * 100 / Math.max(total, written));
                        // Posts only when the whole percent changes, so the main thread gets one
                        // update per percent step instead of one per chunk.
                        if (percent != reported && listener != null) {
                            reported = percent;
                            // The values are copied into finals because the lambda runs later on
                            // the main thread while written keeps changing. done is true only when
                            // a known total has been reached exactly.
                            final long soFar = written;
                            final long size = Math.max(total, written);
                            final boolean done = soFar == total;
                            post(() -> listener.onProgress(soFar, size, done));
                        }
                    }
                }
                // Runs after the streams close, so the file is complete before it is installed.
                // Without a listener the service installs the package itself, and the binder
                // callback, if set, is told in either case.
                post(() -> {
                    if (listener != null) {
                        listener.onComplete(apk.getAbsolutePath());
                    } else {
                        ApkInstaller.install(DownloadService.this, apk.getAbsolutePath());
                    }
                    if (callback != null) callback.onComplete();
                });
            } catch (IOException e) {
                // Removes the partial file so no truncated package stays at the install path.
                apk.delete();
                post(() -> {
                    if (listener != null) listener.onError(new DownloadError(DownloadError.NETWORK, "下载失败"));
                    if (callback != null) callback.onError("下载失败");
                });
            }
        }

        private void post(Runnable runnable) {
            handler.post(runnable);
        }
    }
}
