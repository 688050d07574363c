/*
 * Loads the current user's own page data from getMyIndex, parses it into a MineBean and hands it
 * to the view. A server failure sends only its code.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.MineBean;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class MinePresenterImpl implements MineContract.MinePresenter {
    public MineContract.MineView view;
    public Disposable request;

    public MinePresenterImpl(MineContract.MineView view) {
        this.view = view;
    }

    @Override
    public void loadMine() {
        RequestParams params = new RequestParams();
        // Reads the user from AppState, so one must already be stored there, as
        // LoginPresenterImpl's login does.
        params.add("userId", AppState.getUser().getUserId());
        request = ApiClient.getInstance().getMyIndex(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                MineBean mineBean = JsonUtils.fromJson(result, MineBean.class);

                // The parsed bean goes to the view unchanged; this presenter keeps no copy of it
                // and sets no AppState entry.
                view.onLoadSuccess(mineBean);
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                // The failure code is forwarded; msg and isToast are not passed on.
                view.onLoadError(code);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
