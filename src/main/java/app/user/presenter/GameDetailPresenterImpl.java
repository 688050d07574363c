/*
 * Loads the detail for one advert id for the current user and hands the parsed GameDetailBean to
 * the view. Server failures pass their code to onLoadError, while a local parse exception is
 * reported as -1.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.GameDetailBean;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class GameDetailPresenterImpl implements GameDetailContract.GameDetailPresenter {
    public GameDetailContract.GameDetailView view;
    public Disposable request;

    public GameDetailPresenterImpl(GameDetailContract.GameDetailView view) {
        this.view = view;
    }

    @Override
    public void loadDetail(String advertId) {
        RequestParams params = new RequestParams();
        // Reads the user from AppState, so a user must already be stored there.
        params.add("userId", AppState.getUser().getUserId());
        // The advertId is sent as given, with no empty check.
        params.add("advertId", advertId);
        request = ApiClient.getInstance().getAdvertDetail(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                try {
                    GameDetailBean gameDetail = JsonUtils.fromJson(result,
                            new TypeToken<GameDetailBean>(){}.getType());
                    view.onLoadSuccess(gameDetail);
                } catch (Exception e) {
                    // -1 is this presenter's own value for a reply that failed to parse, so the
                    // view gets an int on both error paths.
                    view.onLoadError(-1);
                }
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                view.onLoadError(code);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
