/*
 * Sends a verification code to a mobile number, then binds that number with the code for the
 * current user. Each step shows its own toast and then calls its matching success or error
 * callback, so the text appears before the state change. sendCode and bindPhone share one request
 * field, so cancel() reaches only whichever call started last.
 */
package app.user.presenter;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class PhoneBindPresenterImpl implements PhoneBindContract.PhoneBindPresenter {
    public PhoneBindContract.PhoneBindView view;
    public Disposable request;

    public PhoneBindPresenterImpl(PhoneBindContract.PhoneBindView view) {
        this.view = view;
    }

    @Override
    public void sendCode(String mobile) {
        RequestParams params = new RequestParams();
        // No user id is sent here, so this step does not read AppState.
        params.add("mobile", mobile);
        request = ApiClient.getInstance().sendCode(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                view.showToast("验证码已发送");
                view.onSendCodeSuccess();
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                // Code 2106 gets its own message, the same one bindPhone uses for it. Every other
                // failure code shows one generic message.
                if (2106 == code) {
                    view.showToast("该手机号码已被占用,请输入其它手机号码");
                } else {
                    view.showToast("验证码发送失败,请重新获取");
                }
                view.onSendCodeError();
            }
        });
    }

    @Override
    public void bindPhone(String mobile, String code) {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        params.add("mobile", mobile);
        params.add("code", code);
        request = ApiClient.getInstance().bindMobile(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                view.showToast("恭喜您,手机绑定成功");
                view.onBindSuccess();
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                // Codes 2004, 2005 and 2106 each map to their own message, checked in that order.
                // Any other code gets the fallback text.
                if (2004 == code) {
                    view.showToast("验证码已过期,请重新获取");
                } else if (2005 == code) {
                    view.showToast("验证码错误");
                } else if (2106 == code) {
                    view.showToast("该手机号码已被占用,请输入其它手机号码");
                } else {
                    view.showToast("绑定手机号码失败,请检查网络");
                }
                view.onBindError();
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
