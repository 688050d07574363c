package app.bingo.task;

import android.content.Context;

import com.valmeren.box.dnsw.bean.BingoInitBean;
import com.valmeren.box.dnsw.bean.BingoListBean;

/**
 * View and presenter pair for the bingo screen. The record callbacks echo back the type passed to
 * loadRedPapers.
 */
public interface BingoContract {
    interface BingoView {
        void showInitError(int error);
        Context getViewContext();

        void showMessage(String message);

        void showBingoInit(BingoInitBean bingoInitBean);

        void showRecordError(String type,int error);

        void showRecordList(String type, BingoListBean bingoListBean);
    }

    interface BingoPresenter {
        void loadBingoInit();

        void loadRedPapers(String type,String recordId);

        void cancel();
    }
}
