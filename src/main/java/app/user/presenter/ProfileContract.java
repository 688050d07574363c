/*
 * Declares avatar upload and profile update calls that both report success as a string map and
 * failure as an int code.
 */
package app.user.presenter;

import android.content.Context;

import java.io.File;
import java.util.Map;

public interface ProfileContract {
    interface ProfileView {
        void showToast(String msg);
        Context getContext();
        void onUpdateSuccess(Map<String, String> data);
        void onUpdateError(int code);
    }

    interface ProfilePresenter {
        void uploadAvatar(File file);
        void updateProfile(String userName, String sex);
        void cancel();
    }
}
