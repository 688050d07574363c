/*
 * Declares the callbacks and calls for loading one advert's game detail by id, where errors carry
 * an int code.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.GameDetailBean;

public interface GameDetailContract {
    interface GameDetailView {
        void showToast(String msg);
        Context getContext();
        void onLoadSuccess(GameDetailBean data);
        void onLoadError(int code);
    }

    interface GameDetailPresenter {
        void loadDetail(String advertId);
        void cancel();
    }
}
