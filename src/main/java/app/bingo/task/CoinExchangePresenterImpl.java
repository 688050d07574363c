/*
 * Submits one coin exchange request for the current user and reports the outcome to the view. On
 * failure only the error code is passed on. On success the parsed map is passed on.
 */
package app.bingo.task;

import app.base.AppState;
import app.request.CallCanceller;
import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.util.JsonUtils;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;

public class CoinExchangePresenterImpl implements CoinExchangeContract.CoinExchangePresenter {
    public CoinExchangeContract.CoinExchangeView view;
    public Disposable handle;

    public CoinExchangePresenterImpl(CoinExchangeContract.CoinExchangeView view) {
        this.view = view;
    }

    @Override
    public void submitExchange(String redCoin,String mine) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId",AppState.getUser().getUserId());
        requestParams.add("redCoin",redCoin);
        requestParams.add("mine",mine);
        // redNum and session are fixed here. Only redCoin and mine come from the caller, so every
        // submission sends the same redNum value.
        requestParams.add("redNum","10");
        requestParams.add("session","1");
        handle = ApiClient.getInstance().sendRedPaper(requestParams,new DecryptObserver(){

            @Override
            public void handleFailure(int errorCode, String errorMsg,boolean isToast) {
                view.showExchangeError(errorCode);

            }

            @Override
            public void handleSuccess(String apiData) {
                // The result is parsed into a LinkedHashMap, which iterates in the order its
                // entries were inserted.
                Map<String,String> result = JsonUtils.fromJson(apiData,LinkedHashMap.class);
                view.showExchangeResult(result);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(handle);
    }
}
