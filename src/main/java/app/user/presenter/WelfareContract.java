/*
 * Splits the welfare screen into two parts. The presenter loads welfare data, claims a reward by
 * task code and cancels. The view receives the data, error codes, claim amounts, toasts and
 * loading changes.
 */
package app.user.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.WelfareBean;

public interface WelfareContract {

    interface WelfarePresenter {

        void loadWelfare();

        void claimReward(String taskCode);

        void cancel();

    }

    interface WelfareView {

        void showWelfare(WelfareBean welfare);

        Context getViewContext();

        void showToast(String content);

        void onLoadError(int errorCode);

        void onClaimSuccess(String rewardAmount);

        void hideLoading();

    }

}
