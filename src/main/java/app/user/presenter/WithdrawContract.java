/*
 * Declares a withdrawal call for an amount string, answered by a success callback or an error
 * code.
 */
package app.user.presenter;

import android.content.Context;

public interface WithdrawContract {
    interface WithdrawView {
        void showToast(String msg);
        Context getContext();
        void onWithdrawSuccess();
        void onWithdrawError(int code);
    }

    interface WithdrawPresenter {
        void withdraw(String amount);
        void cancel();
    }
}
