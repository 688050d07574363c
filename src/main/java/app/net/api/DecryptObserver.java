/*
 * Turns each ResultContent from the server into either a decrypted string for handleSuccess or a
 * code and message for handleFailure, both of which subclasses implement. Start and completion are
 * ignored, and every failure path passes isToast as false.
 */
package app.net.api;

import android.util.Base64;

import com.valmeren.box.dnsw.bean.ResultContent;

import app.http.error.DownloadError;
import app.http.observer.BaseObserver;
import app.net.api.crypto.Base64Codec;
import app.net.api.crypto.CryptoHelper;
import app.util.LogUtils;

/**
 * 自定义观察者，实现数据的解密与异常统一处理
 */
public abstract class DecryptObserver extends BaseObserver<ResultContent> {

    /**
     * 请求成功时执行
     *
     * @param data 解密后的数据
     */
    public abstract void handleSuccess(String data);

    /**
     * 请求失败时执行
     *
     * @param code    错误码
     * @param message 错误信息
     * @param isToast 是否提示
     */
    public abstract void handleFailure(int code, String message, boolean isToast);

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestStart() {
    }

    /**
     * 收到请求结果
     *
     * @param result 请求结果
     */
    @Override
    public void onNext(ResultContent result) {
        // A null result is reported as code -1 instead of throwing.
        if (result == null) {
            handleFailure(-1, "未知错误", false);
            return;
        }
        try {
            int code = result.getCode();
            // Only code 200 is decrypted; any other code forwards the server's message unchanged.
            if (code == 200) {
                String encryptData = result.getData();
                // The response key is only reversed before use; it is not passed through KeyCipher
                // the way the request key is.
                String secretKey = result.getKey();
                //api返回的密钥是逆序的，这里转回正序
                secretKey = new StringBuilder(secretKey).reverse().toString();
                //解密数据
                String decryptData = CryptoHelper.decrypt(Base64Codec.decode(encryptData, Base64.NO_WRAP), secretKey);
                LogUtils.logInfo("--------解密后数据：" + decryptData);
                //成功执行的方法
                handleSuccess(decryptData);
            } else {
                handleFailure(code, result.getMsg(), false);
            }
        } catch (Exception e) {
            // handleSuccess runs inside this try, so an exception it throws also ends in
            // handleFailure with -1.
            e.printStackTrace();
            //处理时出现异常
            handleFailure(-1, "处理异常", false);
        }
    }

    /**
     * 请求失败
     *
     * @param error 错误
     */
    @Override
    public void onFailure(DownloadError error) {
        // Transport-level errors reach the same handleFailure with the error's own code and
        // message.
        handleFailure(error.getCode(), error.getMessage(), false);
    }
}
