/*
 * Loads the invite index for the signed-in user and passes it to the view as a string map. start
 * sends the user id through ApiClient.getInvitationIndex. A decrypted success body is parsed into
 * a LinkedHashMap, which keeps the JSON key order, and a failure forwards only its code. The
 * returned Disposable is kept so that cancel can stop the call.
 */
package invite.rank.presenter;

import app.base.AppState;
import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.request.CallCanceller;
import app.util.JsonUtils;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;

public class InvitePresenterImpl implements InviteListContract.Presenter {

    public InviteListContract.View view;
    /**
     * Holds only the latest request; a second start replaces it, so cancel then reaches only that
     * second call.
     */
    public Disposable disposable;

    public InvitePresenterImpl(InviteListContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        RequestParams params = new RequestParams();
        // AppState.getUser() has to return a signed-in user at this point.
        params.add("userId", AppState.getUser().getUserId());
        disposable = ApiClient.getInstance().getInvitationIndex(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String json) {
                Map<String, String> data = JsonUtils.fromJson(json, LinkedHashMap.class);
                view.showData(data);
            }

            @Override
            public void handleFailure(int code, String error, boolean isToast) {
                view.showErrorCode(code);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(disposable);
    }
}
