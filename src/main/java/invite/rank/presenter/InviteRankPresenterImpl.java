/*
 * Fetches the invite ranking for the signed-in user and passes it to the view. start sends the
 * user id through ApiClient.getInvitationRank. A decrypted success body becomes an InviteRankBean
 * for showRankData. A failure sends only its code to showFailure, which the ranking screen shows
 * as a retry prompt. The Disposable is kept so that cancel can stop the request.
 */
package invite.rank.presenter;

import com.valmeren.box.dnsw.bean.InviteRankBean;

import app.base.AppState;
import app.net.api.ApiClient;
import app.net.api.DecryptObserver;
import app.net.api.RequestParams;
import app.request.CallCanceller;
import app.util.JsonUtils;
import io.reactivex.disposables.Disposable;

public class InviteRankPresenterImpl implements InviteRankContract.Presenter {

    public InviteRankContract.View view;
    /**
     * Holds only the latest request; a retry calls start again and replaces it, so cancel reaches
     * only the newest call.
     */
    public Disposable disposable;

    public InviteRankPresenterImpl(InviteRankContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        RequestParams params = new RequestParams();
        params.add("userId", AppState.getUser().getUserId());
        disposable = ApiClient.getInstance().getInvitationRank(params, new DecryptObserver() {
            @Override
            public void handleSuccess(String json) {
                // The parsed bean goes to the view unchanged; the ranking screen reads its fields
                // and its invitation list directly.
                InviteRankBean rankBean = JsonUtils.fromJson(json, InviteRankBean.class);
                view.showRankData(rankBean);
            }

            @Override
            public void handleFailure(int code, String error, boolean isToast) {
                view.showFailure(code);
            }
        });
    }

    @Override
    public void cancel() {
        CallCanceller.cancel(disposable);
    }
}
