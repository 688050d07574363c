/*
 * Drives the welfare screen's two requests, both sending the current user's id. loadWelfare
 * fetches the welfare index and hands the parsed WelfareBean to the view. claimReward also sends a
 * task code as activityId and reports the returned rewardAmount. Both store their subscription in
 * the shared handle, so cancel aborts whichever request was started last.
 */
package app.user.presenter;

import com.valmeren.box.dnsw.bean.WelfareBean;

import org.json.JSONObject;

import app.base.AppState;
import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.request.CallCanceller;
import app.util.JsonUtils;
import io.reactivex.disposables.Disposable;

public class WelfarePresenterImpl implements WelfareContract.WelfarePresenter {

    public WelfareContract.WelfareView view;

    public Disposable handle;

    public WelfarePresenterImpl(WelfareContract.WelfareView view) {
        this.view = view;
    }

    @Override
    public void claimReward(String taskCode) {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        params.add("activityId", taskCode);
        // On failure the view gets a toast and hideLoading; on success the presenter does not hide
        // loading, leaving that to the view's onClaimSuccess.
        handle = ApiClient.getInstance().receiveDailyWelfare(params, new DecryptObserver() {
            @Override
            public void handleFailure(int errorCode, String msg, boolean isToast) {
                view.showToast("领取失败");
                view.hideLoading();
            }

            @Override
            public void handleSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws when rewardAmount is absent, which lands in the catch and
                    // is treated like a failed claim.
                    String rewardAmount = json.getString("rewardAmount");
                    view.showToast("领取成功");
                    view.onClaimSuccess(rewardAmount);
                } catch (Exception e) {
                    view.showToast("领取失败");
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void loadWelfare() {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        handle = ApiClient.getInstance().getDailyWelfareIndex(params, new DecryptObserver() {
            @Override
            public void handleFailure(int errorCode, String msg, boolean isToast) {
                view.onLoadError(errorCode);
            }

            @Override
            public void handleSuccess(String result) {
                try {
                    WelfareBean welfare = JsonUtils.fromJson(result, WelfareBean.class);
                    view.showWelfare(welfare);
                } catch (Exception e) {
                    // A parse failure is reported with error code -1 rather than a code from the
                    // server.
                    view.onLoadError(-1);
                }
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(handle);
    }

}
