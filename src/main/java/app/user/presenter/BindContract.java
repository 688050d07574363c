/*
 * Pairs the binding-code view callbacks with the presenter that submits a code and can cancel it.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.UserBindBean;

public interface BindContract {
    interface BindView {
        void showToast(String msg);
        Context getViewContext();
        void onBindSuccess(UserBindBean bindInfo);
        void onBindError(int code);
    }

    interface BindPresenter {
        void bind(String code);
        void cancel();
    }
}
