/*
 * Loads the current user's wallet. load sends the user id to the wallet API, and the decrypted
 * result is parsed and stored in AppState before the view is told of success. A request failure or
 * a body that fails to parse reaches the view as onLoadFailed. cancel aborts the request through
 * the Disposable kept from the last load.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.UserWalletBean;

import app.base.AppState;
import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.request.CallCanceller;
import app.util.JsonUtils;
import io.reactivex.disposables.Disposable;

public class WalletPresenterImpl implements WalletContract.WalletPresenter {

    public WalletContract.WalletView view;

    public Disposable handle;

    public WalletPresenterImpl(WalletContract.WalletView view) {
        this.view = view;
    }

    @Override
    public void load() {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        handle = ApiClient.getInstance().getUserWallet(params, new DecryptObserver() {
            @Override
            public void handleFailure(int errorCode, String msg, boolean isToast) {
                view.onLoadFailed();
            }

            @Override
            public void handleSuccess(String result) {
                try {
                    // The wallet is stored before onLoadSuccess so the view can read it from
                    // AppState; a parse exception skips both steps and reports failure.
                    AppState.setWallet(JsonUtils.fromJson(result, UserWalletBean.class));
                    view.onLoadSuccess();
                } catch (Exception e) {
                    view.onLoadFailed();
                }
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(handle);
    }

}
