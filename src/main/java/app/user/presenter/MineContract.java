/*
 * Declares the callbacks for loading the user's own page as a MineBean, with a failure code on
 * error.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.MineBean;

/**
 * 我的页面接口
 */
public interface MineContract {

    interface MineView {
        void showToast(String msg);
        Context getContext();
        void onLoadSuccess(MineBean data);
        void onLoadError(int code);
    }

    interface MinePresenter {
        void loadMine();
        void cancel();
    }

}
