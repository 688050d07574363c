/*
 * Declares the callbacks for loading the home data as a HomeBean, whose error callback takes no
 * code.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.HomeBean;

public interface HomeListContract {
    interface HomeListView {
        void showToast(String msg);
        Context getContext();
        void onLoadSuccess(HomeBean data);
        void onLoadError();
    }

    interface HomeListPresenter {
        void loadHomeInfo();
        void cancel();
    }
}
