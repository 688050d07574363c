/*
 * Declares the pick view and presenter: submitPick sends redId and pickNum, and the view gets
 * either an error code or a result map.
 */
package app.bingo.task;

import android.content.Context;

import java.util.Map;

public interface PickContract {
    interface PickView {
        void showPickError(int error);
        Context getViewContext();

        void showMessage(String message);

        void showPickResult(Map<String,String> result);
    }

    interface PickPresenter {
        void submitPick(String redId,String pickNum);

        void cancel();
    }
}
