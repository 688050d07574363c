/*
 * Declares a home view that hears about both a data load and a gift claim, each with its own
 * success and error callback.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.HomeBean;

public interface HomeContract {

    interface HomeView {
        void showToast(String msg);

        Context getViewContext();

        void onLoadSuccess(HomeBean data);

        void onLoadError(int code);

        void onClaimSuccess();

        void onClaimError(int code);
    }

    interface HomePresenter {
        void loadHome();

        void claimGift();

        void cancel();
    }

}
