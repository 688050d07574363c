/*
 * Declares the login view, which gets only success or failure, and a presenter that logs in with a
 * code.
 */
package app.user.presenter;

import android.content.Context;

public interface LoginContract {
    interface LoginView {
        void showToast(String msg);
        Context getContext();
        void onLoginSuccess();
        void onLoginError();
    }

    interface LoginPresenter {
        void login(String code);
        void cancel();
    }
}
