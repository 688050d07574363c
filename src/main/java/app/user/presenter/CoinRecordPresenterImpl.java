/*
 * Requests a page of coin records for the current user, filtered by isIncome and recordId as
 * given, and turns the reply into a PageBean of CoinRecordBean for the view. A parse exception and
 * a server failure both end in the same argument-free onLoadError, so the view cannot tell them
 * apart.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.CoinRecordBean;
import com.valmeren.box.dnsw.bean.PageBean;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class CoinRecordPresenterImpl implements CoinRecordContract.CoinRecordPresenter {
    public CoinRecordContract.CoinRecordView view;
    public Disposable request;

    public CoinRecordPresenterImpl(CoinRecordContract.CoinRecordView view) {
        this.view = view;
    }

    @Override
    public void loadRecords(String isIncome, String recordId) {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        params.add("recordId", recordId);
        // Both strings go out unchanged; this method neither checks nor converts them.
        params.add("isIncome",isIncome);
        request = ApiClient.getInstance().getPaymentsRecord(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                try {
                    PageBean<CoinRecordBean> pageBean = JsonUtils.fromJson(result,
                            new TypeToken<PageBean<CoinRecordBean>>(){}.getType());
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
