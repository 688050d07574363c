/*
 * Disposing an Rx subscription cancels its request and stops any further callbacks.
 */
package app.request;

import io.reactivex.disposables.Disposable;

/**
 * 取消进行中的请求
 */
public class CallCanceller {

    /**
     * null 或已取消的请求不做处理
     */
    public static void cancel(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
