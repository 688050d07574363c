/*
 * Declares the receive view and presenter: loadReceiveList requests the details for one redId, and
 * the view gets either an error code or a BingoRecevieBean.
 */
package app.bingo.task;

import android.content.Context;

import com.valmeren.box.dnsw.bean.BingoRecevieBean;

public interface ReceiveContract {
    interface ReceiveView {
        void showReceiveError(int error);
        Context getViewContext();

        void showMessage(String message);

        void showReceiveResult(BingoRecevieBean result);
    }

    interface ReceivePresenter {
        void loadReceiveList(String redId);

        void cancel();
    }
}
