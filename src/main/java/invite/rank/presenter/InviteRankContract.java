package invite.rank.presenter;

import android.content.Context;

import com.valmeren.box.dnsw.bean.InviteRankBean;

/**
 * Contract between the invite ranking screen and InviteRankPresenterImpl: the presenter loads a
 * ranking bean and reports it, a message or a failure code to the view, and cancel stops a running
 * request.
 */
public interface InviteRankContract {

    public interface View {

        void showRankData(InviteRankBean bean);

        void showMessage(String msg);

        void showFailure(int code);

        Context provideContext();
    }

    public interface Presenter {

        void start();

        void cancel();
    }

}
