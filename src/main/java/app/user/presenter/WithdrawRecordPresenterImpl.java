/*
 * Loads one page of the current user's withdrawal records for a recordId and passes the parsed
 * PageBean to the view. Server failures and parse exceptions both end in the same argument-free
 * onLoadError.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.PageBean;
import com.valmeren.box.dnsw.bean.WithdrawRecordBean;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class WithdrawRecordPresenterImpl implements WithdrawRecordContract.WithdrawRecordPresenter {
    public WithdrawRecordContract.WithdrawRecordView view;
    public Disposable request;

    public WithdrawRecordPresenterImpl(WithdrawRecordContract.WithdrawRecordView view) {
        this.view = view;
    }

    @Override
    public void loadRecord(String recordId) {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        // recordId is sent exactly as given; this presenter keeps no paging state between calls.
        params.add("recordId", recordId);
        request = ApiClient.getInstance().getWithdrawalRecord(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                try {
                    PageBean<WithdrawRecordBean> pageBean = JsonUtils.fromJson(result,
                            new TypeToken<PageBean<WithdrawRecordBean>>(){}.getType());
                    // The view call sits inside the try, so an exception thrown by onLoadSuccess
                    // also ends in onLoadError.
                    view.onLoadSuccess(pageBean);
                } catch (Exception e) {
                    view.onLoadError();
                }
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                view.onLoadError();
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
