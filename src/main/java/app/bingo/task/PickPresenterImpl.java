/*
 * Sends one pick request built from the current user's id, redId and pickNum, and reports the
 * outcome to the view. On failure only the error code is passed on; on success the parsed map is
 * passed on. The Disposable is kept in handle so cancel can dispose it. A second submitPick
 * replaces the reference to the first.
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

public class PickPresenterImpl implements PickContract.PickPresenter {
    public PickContract.PickView view;
    public Disposable handle;

    public PickPresenterImpl(PickContract.PickView view) {
        this.view = view;
    }

    @Override
    public void submitPick(String redId,String pickNum) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("userId",AppState.getUser().getUserId());
        requestParams.add("redId",redId);
        requestParams.add("pickNum",pickNum);
        // Unlike the exchange and record-list requests, this one adds no session field, so the
        // server receives only the three values above.
        handle = ApiClient.getInstance().getRedPaperReceive(requestParams,new DecryptObserver(){

            @Override
            public void handleFailure(int errorCode, String errorMsg,boolean isToast) {
                view.showPickError(errorCode);
            }

            @Override
            public void handleSuccess(String apiData) {
                // Assigning the raw LinkedHashMap to Map<String,String> is an unchecked
                // conversion. Values are declared String, but nothing converts or verifies them.
                Map<String,String> result = JsonUtils.fromJson(apiData,LinkedHashMap.class);
                view.showPickResult(result);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(handle);
    }
}
