/*
 * Loads the current user's home hall data as a HomeBean and passes it to the view. A parse
 * exception and a server failure both end in the same argument-free onLoadError. It fills the same
 * HomeBean type as HomePresenterImpl but calls a different ApiClient endpoint.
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

public class HomeListPresenterImpl implements HomeListContract.HomeListPresenter {
    public HomeListContract.HomeListView view;
    public Disposable request;

    public HomeListPresenterImpl(HomeListContract.HomeListView view) {
        this.view = view;
    }

    @Override
    public void loadHomeInfo() {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        request = ApiClient.getInstance().getGameHall(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                try {
                    // Any exception from parsing, or from the view's own onLoadSuccess inside the
                    // same try, is caught and reported as onLoadError.
                    HomeBean homeBean = JsonUtils.fromJson(result, HomeBean.class);
                    view.onLoadSuccess(homeBean);
                } catch (Exception e) {
                    view.onLoadError();
                }
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                // code, msg and isToast are all dropped.
                view.onLoadError();
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
