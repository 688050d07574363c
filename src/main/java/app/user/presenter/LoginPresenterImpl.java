/*
 * Logs in by sending the stored user id and a binding code to initConfig, then fills AppState with
 * the user, app info, wallet, binding and channel from the reply. It saves the returned user id
 * locally and, when no id was stored before, starts DNService. Every failure, whether from the
 * server or from handling the reply, ends in onLoginError.
 */
package app.user.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.valmeren.box.dnsw.bean.InitBean;
import com.valmeren.box.dnsw.service.DNService;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.util.SpUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    public LoginContract.LoginView view;
    public Disposable request;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
    }

    @Override
    public void login(String code) {
        RequestParams params = new RequestParams();
        // Read from local storage, not AppState, because this call is what fills AppState's user.
        // The value may be empty on a first run.
        String userId = SpUtils.getString(view.getContext(), SpUtils.KEY_USER_ID);
        params.add("userId", userId);
        params.add("bindingCode", code);
        request = ApiClient.getInstance().initConfig(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                try {
                    InitBean initBean = JsonUtils.fromJson(result, InitBean.class);
                    // A null user or any other exception in this block goes to onLoginError, but
                    // setters that already ran keep their values.
                    AppState.setUser(initBean.getUser());
                    AppState.setPubInit(initBean.getAppInfo());
                    AppState.setWallet(initBean.getUserWallet());
                    AppState.setUserBind(initBean.getBindingUser());
                    AppState.setChannel(initBean.getUser().getChannelFlag());
                    SpUtils.putString(view.getContext(), SpUtils.KEY_USER_ID, initBean.getUser().getUserId());
                    // Uses the id captured before the request, so the service starts only for a
                    // login that began with no stored id.
                    if (TextUtils.isEmpty(userId)) {
                        // 本地尚无用户ID时启动服务
                        Intent intent = new Intent(view.getContext(), DNService.class);
                        view.getContext().startService(intent);
                    }
                    view.onLoginSuccess();
                } catch (Exception e) {
                    view.onLoginError();
                }
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                view.onLoginError();
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
