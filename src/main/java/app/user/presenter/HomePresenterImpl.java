/*
 * Runs two independent requests for the home screen. loadHome fetches a HomeBean through
 * finishNewTask, and claimGift posts the user id to receiveNewWelfare. Each request reports to its
 * own pair of view callbacks. Failures pass only their code to the matching error callback.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.HomeBean;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class HomePresenterImpl implements HomeContract.HomePresenter {
    public HomeContract.HomeView view;
    /**
     * Each load keeps its own request, and cancel() stops both.
     */
    public Disposable request;
    /**
     * Kept apart from request, so a claim started while a load is pending does not replace the
     * load's handle.
     */
    public Disposable claimRequest;

    public HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
    }

    @Override
    public void loadHome() {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        request = ApiClient.getInstance().finishNewTask(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                HomeBean homeBean = JsonUtils.fromJson(result, HomeBean.class);
                view.onLoadSuccess(homeBean);
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                view.onLoadError(code);
            }
        });
    }

    @Override
    public void claimGift() {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        claimRequest = ApiClient.getInstance().receiveNewWelfare(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                // The reply body is ignored; a successful claim carries no data to the view.
                view.onClaimSuccess();
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                // The failure code is forwarded; msg and isToast are not.
                view.onClaimError(code);
            }
        });
    }

    @Override
    public void cancel() {
        // Cancels the load first and then the claim. Either handle is still null if its method
        // never ran.
        CallCanceller.cancel(request);
        CallCanceller.cancel(claimRequest);
    }
}
