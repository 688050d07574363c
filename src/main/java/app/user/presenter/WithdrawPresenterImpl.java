/*
 * Submits a withdrawal of the given amount for the current user and tells the view whether it
 * succeeded. The reply body is not read.
 */
package app.user.presenter;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class WithdrawPresenterImpl implements WithdrawContract.WithdrawPresenter {
    public WithdrawContract.WithdrawView view;
    public Disposable request;

    public WithdrawPresenterImpl(WithdrawContract.WithdrawView view) {
        this.view = view;
    }

    @Override
    public void withdraw(String amount) {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        // The amount goes out as the caller's string, with no parsing, range or empty check here.
        params.add("amount", amount);
        // type is always sent as the fixed string "1"; this presenter offers no way to change it.
        params.add("type", "1");
        request = ApiClient.getInstance().withdraw(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                view.onWithdrawSuccess();
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                // Only the code reaches the view; msg and isToast are dropped.
                view.onWithdrawError(code);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
