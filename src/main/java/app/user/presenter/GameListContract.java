/*
 * Declares a payload-free load callback for the game list, whose data the presenter leaves on
 * AppState.
 */
package app.user.presenter;

import android.content.Context;

public interface GameListContract {
    interface GameListView {
        void showToast(String msg);
        Context getContext();
        void onLoadSuccess();
        void onLoadError();
    }

    interface GameListPresenter {
        void loadGames();
        void cancel();
    }
}
