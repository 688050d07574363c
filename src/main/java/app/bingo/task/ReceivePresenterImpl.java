/*
 * Loads the detail for one redId on behalf of the current user and delivers it to the view. The
 * apiData string is parsed with JsonUtils into a BingoRecevieBean. On failure only errorCode
 * reaches the view; errorMsg and isToast are ignored. handle keeps the latest request so cancel
 * can reach it.
 */
package app.bingo.task;

import app.base.AppState;
import app.request.CallCanceller;
import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.util.JsonUtils;

import com.valmeren.box.dnsw.bean.BingoRecevieBean;

import io.reactivex.disposables.Disposable;

public class ReceivePresenterImpl implements ReceiveContract.ReceivePresenter {
    public ReceiveContract.ReceiveView view;
    public Disposable handle;

    public ReceivePresenterImpl(ReceiveContract.ReceiveView view) {
        this.view = view;
    }

    @Override
    public void loadReceiveList(String redId) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId",AppState.getUser().getUserId());
        requestParams.add("redId",redId);
        handle = ApiClient.getInstance().getRedPaperDetail(requestParams,new DecryptObserver(){

            @Override
            public void handleFailure(int errorCode, String errorMsg,boolean isToast) {
                view.showReceiveError(errorCode);
            }

            @Override
            public void handleSuccess(String apiData) {
                BingoRecevieBean bingoRecevieBean = JsonUtils.fromJson(apiData,BingoRecevieBean.class);
                view.showReceiveResult(bingoRecevieBean);
            }
        });
    }

    @Override
    public void cancel() {
        // Disposes only the request whose Disposable is currently held in handle.
        CallCanceller.cancel(handle);
    }
}
