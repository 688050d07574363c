/*
 * Runs the settings page, whose rows lead to the profile editor, two web pages, a cache-clearing
 * dialog and a version check. onLazyAfterView binds the download service, and the binder gets a
 * callback that compares the reported version with the installed version code. A newer version
 * stores the binder and update info and highlights the version row. Otherwise the callback deletes
 * the reported APK and unbinds at once. serviceBound records whether the connection still needs
 * unbinding, which onDestroy checks.
 */
package app.mine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.UpdateBean;
import com.valmeren.box.dnsw.service.DownloadService;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.BaseFragment;
import app.callback.DownloadCallback;
import app.ui.boot.WebViewFragment;
import app.ui.dialog.DialogActionListener;
import app.ui.dialog.TwoButtonDialog;
import app.util.ApkUtils;
import app.util.AppUtils;
import app.util.CacheUtils;
import app.util.ClickUtils;
import app.util.FragmentUtils;
import app.net.api.ApiClient;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    public CommonTitleBar titleBar;
    public View userInfoLayout;
    public View protocolLayout;
    public View privacyLayout;
    public View cleanLayout;
    public View versionLayout;

    public TextView cacheText;
    public TextView versionText;

    /**
     * downloadBinder and updateInfo are set together, and only when the service reports a newer
     * version; until then a tap on the version row just shows the up-to-date toast.
     */
    public DownloadService.DownloadBinder downloadBinder;
    public UpdateBean updateInfo;
    //服务是否仍绑定，页面销毁时解绑
    public boolean serviceBound = false;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            final DownloadService.DownloadBinder service = (DownloadService.DownloadBinder) iBinder;
            // A callback is registered on each connection; only onUpdate acts, while errors and
            // completion are ignored on this page.
            service.setCallback(new DownloadCallback() {
                @Override
                public void onUpdate(final UpdateBean bean) {
                    // A null report is ignored and leaves the service bound.
                    if (bean == null) {
                        return;
                    }
                    int versionCode = AppUtils.getVersionCode(activity);
                    // Example: with installed version code 12, a report of 13 marks an update,
                    // while a report of 12 or lower counts as current.
                    if (bean.getVersionCode() > versionCode) {//有新版本
                        downloadBinder = service;
                        updateInfo = bean;
                        versionText.setText("发现新版本，点击更新");
                        versionText.setTextColor(Color.parseColor("#FF8239"));
                    } else {
                        // With no newer version, the reported APK file is deleted and the service
                        // is unbound straight away; serviceBound is cleared so onDestroy does not
                        // unbind a second time, which Android rejects with an
                        // IllegalArgumentException.
                        ApkUtils.deleteFile(bean.getApkPath(), false);
                        activity.unbindService(serviceConnection);
                        serviceBound = false;
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }

                @Override
                public void onComplete() {

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.mine_set_frg;
    }

    @Override
    public void initView(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        userInfoLayout = view.findViewById(R.id.userinfo_layout);
        protocolLayout = view.findViewById(R.id.protocol_layout);
        privacyLayout = view.findViewById(R.id.privacy_layout);
        cleanLayout = view.findViewById(R.id.clean_layout);
        cacheText = view.findViewById(R.id.cache_tv);
        versionLayout = view.findViewById(R.id.version_layout);
        versionText = view.findViewById(R.id.version_tv);

    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                }
            }
        });
        userInfoLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);

        // Cache size and version name are read once here; the cache text is read again only after
        // a clear.
        cacheText.setText(CacheUtils.getCacheSize(activity));
        versionText.setText("V" + AppUtils.getVersionName(activity));

        // serviceBound is set right after the bind request, without waiting for
        // onServiceConnected, so onDestroy unbinds even if the connection never came up.
        DownloadService.bindService(activity, serviceConnection);
        serviceBound = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            activity.unbindService(serviceConnection);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isClickAllowed(v)) {
            return;
        }
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.userinfo_layout:
                fragment = new UserInfoFragment();
                FragmentUtils.addFragment(getFragmentManager(), fragment,
                        R.id.content_frg);
                break;
            case R.id.protocol_layout:
                // Both legal pages reuse WebViewFragment, receiving the page title and an
                // ApiClient URL constant under the "title" and "url" keys.
                fragment = new WebViewFragment();
                Bundle protocolBundle = new Bundle();
                protocolBundle.putString("title", "用户协议");
                protocolBundle.putString("url", ApiClient.AGREEMENT_URL);
                fragment.setArguments(protocolBundle);
                FragmentUtils.addFragment(getFragmentManager(), fragment,
                        R.id.content_frg);
                break;
            case R.id.privacy_layout:
                fragment = new WebViewFragment();
                Bundle privacyBundle = new Bundle();
                privacyBundle.putString("title", "隐私政策");
                privacyBundle.putString("url", ApiClient.PRIVACY_URL);
                fragment.setArguments(privacyBundle);
                FragmentUtils.addFragment(getFragmentManager(), fragment,
                        R.id.content_frg);
                break;
            case R.id.clean_layout:
                final TwoButtonDialog dialog = new TwoButtonDialog(activity);
                dialog.setTitleText("清除缓存");
                dialog.setMessage("确定清除缓存？");
                // Only the dialog's second button clears the cache; the size is then read again so
                // the row shows the new value.
                dialog.setListener(new DialogActionListener() {
                    @Override
                    public void onAction(int action) {
                        if (action == DialogActionListener.ACTION_SECOND) {
                            CacheUtils.clearCache(activity);
                            showToast("清除成功");
                            cacheText.setText(CacheUtils.getCacheSize(activity));
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.version_layout:
                // The installed version is read again at tap time; updateInfo is null until the
                // service reports a newer version, so before that callback, or when there is none,
                // the tap only shows the up-to-date toast.
                int versionCode = AppUtils.getVersionCode(activity);
                if (updateInfo != null && updateInfo.getVersionCode() > versionCode) {
                    showUpdateDialog(downloadBinder,updateInfo);
                } else {
                    showToast("已是最新版本");
                }

                break;
            default:
        }
    }

}
