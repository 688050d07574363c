/*
 * Runs the startup sequence of login followed by a game-list load, then swaps itself for the main
 * tab screen. onLazyBeforeView reads the invite code from the arguments, onLazyAfterView creates
 * both presenters and starts the login, and the presenters report back through the view callbacks
 * here. A frozen account stops the sequence at a dialog instead of loading games. A failure in
 * either load shows the retry view, whose click resumes at the step that has not yet succeeded.
 */
package app.ui.boot;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.views.LoadRetryView;

import app.base.AppState;
import app.base.BaseFragment;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogActionListener;
import app.user.presenter.GameListContract;
import app.user.presenter.GameListPresenterImpl;
import app.user.presenter.LoginContract;
import app.user.presenter.LoginPresenterImpl;
import app.util.FragmentUtils;

public class InitFragment extends BaseFragment implements
        LoginContract.LoginView, GameListContract.GameListView {

    public LoginContract.LoginPresenter loginPresenter;
    public GameListContract.GameListPresenter gameListPresenter;
    public LoadRetryView retryView;
    /**
     * Set only after a login for an account that is not frozen; the retry handler uses it to avoid
     * repeating the login.
     */
    public boolean loggedIn = false;
    /**
     * Stays empty when no arguments are present, and login then receives the empty string.
     */
    public String inviteCode = "";

    @Override
    public int getLayoutId() {
        return R.layout.init_frg;
    }

    @Override
    public void initView(View rootView) {
        retryView = rootView.findViewById(R.id.load_view);
    }

    /**
     * Called by the login presenter on failure; the retry view lets the user try again.
     */
    @Override
    public void onLoginError() {
        retryView.showRetry();
    }

    @Override
    public void onLoginSuccess() {
        //status为1表示账号已被冻结
        if (AppState.getUser().getStatus() == 1) {
            // The loading view is hidden so only the dialog remains; loggedIn stays false and no
            // games are loaded.
            retryView.hide();
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setTitleText("温馨提示");
            // The message embeds the customer QQ from the public init data and the user's id.
            confirmDialog.setMessage("尊敬的用户：\n您的账号已被冻结，如有问题请联系我们客服QQ：" +
                    AppState.getPubInit().getCustomerQQ() + "\n\n用户ID：" + AppState.getUser().getUserId());
            confirmDialog.setCloseVisible(true);
            confirmDialog.setConfirmText("复制QQ");
            // ACTION_FIRST pops back. ACTION_SECOND copies the customer QQ and shows a toast, and
            // leaves the dialog open.
            confirmDialog.setListener(new DialogActionListener() {
                @Override
                public void onAction(int action) {
                    if (action == DialogActionListener.ACTION_FIRST) {
                        popBack();
                    } else if (action == DialogActionListener.ACTION_SECOND) {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip is labelled qq and holds the customer QQ as plain text.
                        cmb.setPrimaryClip(ClipData.newPlainText("qq", AppState.getPubInit().getCustomerQQ()));
                        showToast("复制成功");
                    }
                }
            });
            confirmDialog.show();
        } else {
            loggedIn = true;
            // Games are requested only after a successful, unfrozen login, so onLoadSuccess means
            // both steps are done.
            gameListPresenter.loadGames();
        }
    }

    @Override
    public void onLoadError() {
        retryView.showRetry();
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void onLoadSuccess() {
        // The current back-stack entry is popped before MainTabFragment is put into the content
        // container.
        getFragmentManager().popBackStack();
        MainTabFragment frg = new MainTabFragment();
        FragmentUtils.replaceFragment(getFragmentManager(), frg, R.id.content_frg);
    }

    /**
     * Loading is shown before the request starts so the view matches the pending call.
     */
    private void loadData() {
        retryView.showLoading();
        loginPresenter.login(inviteCode);
    }

    /**
     * The retry listener is set before the first load so that errors from that load can be
     * retried. Both presenters must exist before loadData, which calls loginPresenter.
     */
    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        retryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryView.showLoading();
                // Example: login succeeded but the game list failed, so loggedIn is true and the
                // retry calls only loadGames.
                if (loggedIn) {
                    gameListPresenter.loadGames();
                } else {
                    loginPresenter.login(inviteCode);
                }
            }
        });
        loginPresenter = new LoginPresenterImpl(this);
        gameListPresenter = new GameListPresenterImpl(this);
        loadData();
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        inviteCode = bundle.getString("invite_code", "");
    }

    /**
     * Either presenter is still null if onLazyAfterView never ran, hence the null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != loginPresenter) loginPresenter.cancel();
        if (null != gameListPresenter) gameListPresenter.cancel();
    }
}
