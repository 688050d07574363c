/*
 * Fetches the current user's game list, stores it in the static AppState.games and then signals
 * the view without passing the list. Views must read AppState.games after onLoadSuccess. On a
 * parse exception or a server failure, AppState.games keeps its previous value.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.GameData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.base.AppState;
import app.util.JsonUtils;
import app.request.CallCanceller;
import io.reactivex.disposables.Disposable;

public class GameListPresenterImpl implements GameListContract.GameListPresenter {
    public GameListContract.GameListView view;
    public Disposable request;

    public GameListPresenterImpl(GameListContract.GameListView view) {
        this.view = view;
    }

    @Override
    public void loadGames() {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        request = ApiClient.getInstance().getLikeAdverts(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                try {
                    // List<GameData> needs a TypeToken because a class literal cannot carry the
                    // element type through erasure.
                    Type listType = new TypeToken<List<GameData>>(){}.getType();
                    List<GameData> gameList = JsonUtils.getGson().fromJson(result, listType);
                    // Assigned before the callback, so the list is in place when the view reads
                    // it.
                    AppState.games = gameList;
                    view.onLoadSuccess();
                } catch (Exception e) {
                    view.onLoadError();
                }
            }

            @Override
            public void handleFailure(int code, String msg, boolean isToast) {
                view.onLoadError();
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(request);
    }
}
