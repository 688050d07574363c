/*
 * Loads the current user's join records from getJoinRecord, parses them into a list of TakeBean
 * and hands the list straight to the view. A parse exception and a server failure both end in the
 * same argument-free onLoadError.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.TakeBean;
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

public class TakeListPresenterImpl implements TakeListContract.TakeListPresenter {
    public TakeListContract.TakeListView view;
    public Disposable request;

    public TakeListPresenterImpl(TakeListContract.TakeListView view) {
        this.view = view;
    }

    @Override
    public void loadTakeList() {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        request = ApiClient.getInstance().getJoinRecord(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String result) {
                try {
                    // A TypeToken is needed because a class literal cannot carry List's element
                    // type through erasure.
                    Type listType = new TypeToken<List<TakeBean>>(){}.getType();
                    List<TakeBean> takeList = JsonUtils.getGson().fromJson(result, listType);
                    // Unlike in GameListPresenterImpl, the list is passed to the view and not
                    // stored on AppState.
                    view.onLoadSuccess(takeList);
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
