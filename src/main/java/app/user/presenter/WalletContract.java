/*
 * Declares a view that reports wallet load success, failure and toasts, and a presenter that
 * starts or cancels loading.
 */
package app.user.presenter;

import android.content.Context;

public interface WalletContract {

    interface WalletView {

        Context getContext();

        void onLoadSuccess();

        void onLoadFailed();

        void showToast(String content);
    }

    interface WalletPresenter {

        void load();

        void cancel();

    }

}
