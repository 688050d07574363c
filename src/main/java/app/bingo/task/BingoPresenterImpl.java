/*
 * Sends the bingo screen's two requests and reports their outcomes to the view. Each load method
 * puts the current user's id into a RequestParams and calls ApiClient. Its observer either parses
 * apiData with JsonUtils into a bean for the view, or passes on only the error code and drops
 * errorMsg and isToast. Both methods store their Disposable in handle, so cancel reaches only the
 * request started most recently.
 */
package app.bingo.task;

import app.base.AppState;
import app.request.CallCanceller;
import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.util.JsonUtils;

import com.valmeren.box.dnsw.bean.BingoInitBean;
import com.valmeren.box.dnsw.bean.BingoListBean;

import io.reactivex.disposables.Disposable;

public class BingoPresenterImpl implements BingoContract.BingoPresenter {
    public BingoContract.BingoView view;
    /**
     * Every load call overwrites this, so an earlier request that is still running is no longer
     * referenced here.
     */
    public Disposable handle;

    public BingoPresenterImpl(BingoContract.BingoView view) {
        this.view = view;
    }

    @Override
    public void loadBingoInit() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId",AppState.getUser().getUserId());
        handle = ApiClient.getInstance().initRed(requestParams,new DecryptObserver(){

            @Override
            public void handleFailure(int errorCode, String errorMsg,boolean isToast) {
                view.showInitError(errorCode);
            }

            @Override
            public void handleSuccess(String apiData) {
                BingoInitBean bingoInitBean = JsonUtils.fromJson(apiData,BingoInitBean.class);
                view.showBingoInit(bingoInitBean);
            }
        });
    }

    @Override
    public void loadRedPapers(String type,String recordId) {
        // The session field is always "1".
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId",AppState.getUser().getUserId());
        requestParams.add("type",type);
        requestParams.add("recordId",recordId);
        requestParams.add("session","1");
        // The callbacks capture type so the view can tell which record list a result or error
        // belongs to, even when several types have been requested.
        handle = ApiClient.getInstance().getRedPaperList(requestParams,new DecryptObserver(){

            @Override
            public void handleFailure(int errorCode, String errorMsg,boolean isToast) {
                view.showRecordError(type, errorCode);
            }

            @Override
            public void handleSuccess(String apiData) {
                BingoListBean bingoListBean = JsonUtils.fromJson(apiData,BingoListBean.class);
                view.showRecordList(type, bingoListBean);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(handle);
    }
}
