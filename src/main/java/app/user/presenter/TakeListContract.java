/*
 * Declares the callbacks for loading a list of TakeBean entries, whose error callback carries no
 * code or message.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.TakeBean;

import java.util.List;

public interface TakeListContract {
    interface TakeListView {
        void showToast(String msg);
        Context getContext();
        void onLoadSuccess(List<TakeBean> data);
        void onLoadError();
    }

    interface TakeListPresenter {
        void loadTakeList();
        void cancel();
    }
}
