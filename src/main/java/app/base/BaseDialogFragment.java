/*
 * Gives dialog pages the same skeleton as BaseFragment: the subclass supplies a layout id and
 * finds its views in initView, then lifecycle callbacks are forwarded to an ImmersionDelegate that
 * decides when to run the ImmersionOwner hooks. Unlike BaseFragment, it forwards no hidden,
 * user-visible, pause or configuration changes. The host Activity, cached on attach, is used for
 * the status bar, toasts and the single loading dialog, which onDestroy closes.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valmeren.box.dnsw.R;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

import app.ui.dialog.LoadingDialog;
import app.util.ToastUtils;

/**
 * 对话框页面基类：与 BaseFragment 相同的布局、initView 与生命周期钩子
 */
public abstract class BaseDialogFragment extends DialogFragment implements ImmersionOwner {

    public Activity activity;
    public ImmersionDelegate delegate = new ImmersionDelegate(this);
    public LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fragments attach to an Activity, so the Context is cast to one and kept for dialogs and
        // toasts.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which happens after onCreate, so it is
        // applied here.
        setStyle(STYLE_NO_TITLE, R.style.dialog_theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the delegate, so any hook the delegate fires after this can already
        // use the views.
        initView(view);
        delegate.onViewCreated(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        delegate.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.detach();
        // Closes a loading dialog that is still showing, so its window does not outlive the page.
        dismissLoading();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {
        // Light mode is applied to the host Activity's window, so it affects the whole screen and
        // not just the dialog.
        StatusBarUtils.setLightMode(activity.getWindow());
    }

    @Override
    public void onLazyAfterView() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onLazyBeforeView() {
    }

    @Override
    public void onInvisible() {
    }

    public Context getViewContext() {
        return activity;
    }

    public void showToast(String msg) {
        if (activity != null) {
            ToastUtils.showShortToastText(activity, msg);
        }
    }

    /**
     * One LoadingDialog is reused: the first call creates it with msg, later calls only replace
     * the text. It needs activity, so call it only after onAttach.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, msg);
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when no dialog was created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
