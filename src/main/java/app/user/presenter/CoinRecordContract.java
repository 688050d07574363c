/*
 * Declares the view callbacks and presenter calls for loading one page of coin records, with a
 * cancel hook for the pending request.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.CoinRecordBean;
import com.valmeren.box.dnsw.bean.PageBean;

public interface CoinRecordContract {
    // 金币交易记录页面接口
    interface CoinRecordView {
        void showToast(String msg);
        Context getContext();
        void onLoadSuccess(PageBean<CoinRecordBean> data);
        void onLoadError();
    }

    interface CoinRecordPresenter {
        void loadRecords(String isIncome, String recordId);
        void cancel();
    }
}
