package invite.rank.presenter;

import android.content.Context;

import java.util.Map;

/**
 * Contract between the invite index screen and its presenter: the presenter loads data and reports
 * a key-value map, an error code or a message back to the view, and cancel stops a running
 * request.
 */
public interface InviteListContract {

    public interface View {

        void showData(Map<String, String> data);

        void showErrorCode(int code);

        void showMessage(String msg);

        Context provideContext();
    }

    public interface Presenter {

        void start();

        void cancel();
    }

}
