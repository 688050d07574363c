/*
 * Callbacks for one file download: start, repeated progress with bytes written and the total, then
 * completion with a result string or an error.
 */
package lib.net.listener;

import app.http.error.DownloadError;

/**
 * 文件下载的进度回调
 */
public interface DownloadListener {

    void onStart();

    void onProgress(long written, long total, boolean done);

    void onComplete(String result);

    void onError(DownloadError error);
}
