/*
 * Declares the callbacks for loading one page of withdrawal records by recordId, with an error
 * callback that carries no code.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.PageBean;
import com.valmeren.box.dnsw.bean.WithdrawRecordBean;

public interface WithdrawRecordContract {
    interface WithdrawRecordView {
        void showToast(String msg);
        Context getContext();
        void onLoadSuccess(PageBean<WithdrawRecordBean> data);
        void onLoadError();
    }

    interface WithdrawRecordPresenter {
        void loadRecord(String recordId);
        void cancel();
    }
}
