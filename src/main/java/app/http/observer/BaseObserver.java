/*
 * Base subscriber: onStart, which DisposableObserver runs once on subscribe, is forwarded to
 * onRequestStart, and onError maps any throwable to a DownloadError passed to onFailure;
 * subclasses still implement onNext and onComplete.
 */
package app.http.observer;

import java.io.IOException;

import app.http.error.DownloadError;
import io.reactivex.observers.DisposableObserver;
import retrofit2.HttpException;

/**
 * 请求观察者：开始时回调 onRequestStart，出错时统一转成 DownloadError
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {

    public abstract void onRequestStart();

    public abstract void onFailure(DownloadError error);

    @Override
    protected void onStart() {
        onRequestStart();
    }

    @Override
    public void onError(Throwable e) {
        // For example, a 500 response gives code 500, a timeout (an IOException) gives NETWORK,
        // and a parse error gives UNKNOWN.
        if (e instanceof HttpException) {
            onFailure(new DownloadError(((HttpException) e).code(), "服务器异常"));
        } else if (e instanceof IOException) {
            onFailure(new DownloadError(DownloadError.NETWORK, "网络连接失败"));
        } else {
            onFailure(new DownloadError(DownloadError.UNKNOWN, "未知错误"));
        }
    }
}
