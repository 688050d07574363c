/*
 * Declares a two-step phone binding in which the view hears separately whether the code was sent
 * and whether the binding succeeded, without error codes.
 */
package app.user.presenter;

import android.content.Context;

/**
 * Phone binding contract.
 */
public interface PhoneBindContract {
    interface PhoneBindView {
        void showToast(String msg);
        Context getContext();
        void onSendCodeSuccess();
        void onSendCodeError();
        void onBindSuccess();
        void onBindError();
    }

    interface PhoneBindPresenter {
        void sendCode(String mobile);
        void bindPhone(String mobile, String code);
        void cancel();
    }
}
