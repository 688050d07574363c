/*
 * Uploads an avatar file or updates the name and sex for the current user, parsing either reply
 * into a LinkedHashMap for the same onUpdateSuccess callback. Both methods store their call in the
 * one request field, so cancel() reaches only the latest. Failures pass only their code to
 * onUpdateError.
 */
package app.user.presenter;

import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class ProfilePresenterImpl implements ProfileContract.ProfilePresenter {
    public ProfileContract.ProfileView view;
    public Disposable request;

    public ProfilePresenterImpl(ProfileContract.ProfileView view) {
        this.view = view;
    }

    @Override
    public void uploadAvatar(File file) {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        // The file goes to ApiClient alongside the params; this method does not check that it
        // exists.
        request = ApiClient.getInstance().uploadAvatar(params, file, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                // Gson fills a LinkedHashMap, which keeps the reply's key order for the view.
                Map<String, String> map = JsonUtils.fromJson(result, LinkedHashMap.class);
                view.onUpdateSuccess(map);
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                view.onUpdateError(code);
            }
        });
    }

    @Override
    public void updateProfile(String userName, String sex) {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        // Null or empty fields are left out of the request. Passing only one of userName and sex
        // sends just that one, and with both empty only userId goes.
        if (!TextUtils.isEmpty(userName)) {
            params.add("userName", userName);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.add("sex", sex);
        }

        request = ApiClient.getInstance().updateUserInfo(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                Map<String, String> map = JsonUtils.fromJson(result, LinkedHashMap.class);
                view.onUpdateSuccess(map);
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                view.onUpdateError(code);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
