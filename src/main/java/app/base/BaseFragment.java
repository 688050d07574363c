/*
 * Base class for page fragments: onCreateView inflates getLayoutId, onViewCreated hands the root
 * to initView, and lifecycle, visibility and configuration events are then forwarded to an
 * ImmersionDelegate, which calls back the ImmersionOwner hooks. The class also carries shared page
 * helpers: toasts and a reusable loading dialog tied to the host Activity, popBack, the routing of
 * ad slot taps to pages or tab events, and the app update dialog driven by a download service
 * binder.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.rxbus.RxBus;
import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.AdvertBean;
import com.valmeren.box.dnsw.bean.UpdateBean;
import com.valmeren.box.dnsw.service.DownloadService;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

import app.bingo.ui.BingoListFragment;
import app.game.detail.GameDetailFragment;
import app.ui.boot.WebViewFragment;
import app.ui.dialog.LoadingDialog;
import app.ui.dialog.UpdateDialog;
import app.util.FragmentUtils;
import app.util.ToastUtils;
import lib.net.listener.DownloadListener;

/**
 * 页面基类：布局来自 getLayoutId，控件在 initView 中查找，其余由 ImmersionDelegate 按显示状态调用各钩子
 */
public abstract class BaseFragment extends Fragment implements ImmersionOwner {

    public Activity activity;
    public ImmersionDelegate delegate = new ImmersionDelegate(this);
    public LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host Context is cast to Activity and kept for dialogs, toasts and the status bar.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first, so hooks the delegate triggers afterwards see initialized views.
        initView(view);
        delegate.onViewCreated(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Not visible to the user is passed on as hidden, so pager visibility changes and
        // show/hide transactions reach the delegate the same way; unlike onHiddenChanged, this
        // path does not call setHidden.
        delegate.onHiddenChanged(!isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden flag is stored in the delegate before the change is announced.
        delegate.setHidden(hidden);
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onInvisible is called on pause only while the delegate still counts the page as
        // user-visible, so a hidden page gets no extra call.
        if (delegate.isUserVisible()) {
            onInvisible();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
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

    /**
     * 为 false 的页面不设置状态栏
     */
    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {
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

    /**
     * 关闭当前页面，回到上一个页面
     */
    public void popBack() {
        // Pops the top entry of the parent manager's back stack, and this runs asynchronously;
        // with an empty back stack nothing happens.
        getParentFragmentManager().popBackStack();
    }

    public void showToast(String msg) {
        if (activity != null) {
            ToastUtils.showShortToastText(activity, msg);
        }
    }

    public void showLoading(String msg) {
        // One LoadingDialog is reused: the first call creates it with msg, later calls only swap
        // the text. It needs activity, so call it only after onAttach.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, msg);
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 广告位跳转：1 游戏详情，2 网页，3 应用内页面（welfare、invite 切换首页标签，bingo 打开红包游戏）
     */
    public void handleAdvert(AdvertBean advert) {
        // A null advert is ignored.
        if (advert == null) {
            return;
        }
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // Only one branch applies. For example, type "3" with jumpUrl "invite" posts "invite"
        // under the tag "main_tab" and opens no page, while type "2" with an empty jumpUrl, or any
        // other type, does nothing.
        if ("1".equals(advert.getAdSpaceType())) {
            fragment = new GameDetailFragment();
            bundle.putString("id", advert.getAdvertId());
        } else if ("2".equals(advert.getAdSpaceType()) && !TextUtils.isEmpty(advert.getJumpUrl())) {
            fragment = new WebViewFragment();
            bundle.putString("title", advert.getAdSpaceName());
            bundle.putString("url", advert.getJumpUrl());
        } else if ("3".equals(advert.getAdSpaceType())) {
            if ("welfare".equals(advert.getJumpUrl()) || "invite".equals(advert.getJumpUrl())) {
                RxBus.getDefault().post(advert.getJumpUrl(), "main_tab");
            } else if ("bingo".equals(advert.getJumpUrl())) {
                // The bingo page gets the empty bundle as its arguments.
                fragment = new BingoListFragment();
            }
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
            // The new page is added into content_frg of the parent manager, above the current
            // page.
            FragmentUtils.addFragment(getParentFragmentManager(), fragment, R.id.content_frg);
        }
    }

    /**
     * 更新提示：立即下载在对话框内显示进度，强制更新的确认在后台下载后安装
     */
    public void showUpdateDialog(final DownloadService.DownloadBinder binder, final UpdateBean bean) {
        // The binder must already be bound. Both listener paths call the same startDownload and
        // differ only in whether a progress listener is passed.
        UpdateDialog dialog = new UpdateDialog(activity, bean);
        dialog.setListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onConfirm() {
                binder.startDownload(null);
            }

            @Override
            public void startDownload(DownloadListener downloadListener) {
                binder.startDownload(downloadListener);
            }
        });
        dialog.show();
    }
}
