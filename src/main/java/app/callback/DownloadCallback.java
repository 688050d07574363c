/*
 * Callback for a version check: onUpdate delivers the version info, onError a failure message, and
 * onComplete marks the end.
 */
package app.callback;

import com.valmeren.box.dnsw.bean.UpdateBean;

/**
 * DownloadService 的版本检查回调
 */
public interface DownloadCallback {

    /**
     * 服务端返回的版本信息
     */
    void onUpdate(UpdateBean bean);

    void onError(String msg);

    void onComplete();
}
