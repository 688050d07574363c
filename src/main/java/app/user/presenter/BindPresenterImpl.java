/*
 * Sends the current user's id with a binding code, stores the parsed binding on AppState, then
 * reports to the view. A failure reaches the view only as its code.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.UserBindBean;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class BindPresenterImpl implements BindContract.BindPresenter {
    public BindContract.BindView view;
    public Disposable request;

    public BindPresenterImpl(BindContract.BindView view) {
        this.view = view;
    }

    @Override
    public void bind(String code) {
        RequestParams params = new RequestParams();
        // Reads the user from AppState, so a user must already be stored there, as
        // LoginPresenterImpl's login does.
        params.add("userId", AppState.getUser().getUserId());
        params.add("bindingCode", code);
        request = ApiClient.getInstance().bindCode(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                UserBindBean bindInfo = JsonUtils.fromJson(result, UserBindBean.class);
                // AppState is updated before the view callback, so the view already sees the new
                // binding when it is told of success.
                AppState.setUserBind(bindInfo);
                view.onBindSuccess(bindInfo);
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                view.onBindError(code);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
