/*
 * Runs the launch gate: privacy consent, the phone-state permission, then either the first-launch
 * guide or a splash ad before the main screen. onLazyAfterView starts the chain,
 * requestPhonePermission and showPermissionDialog repeat until the permission is granted or the
 * user cancels, and handleBootFlow branches on a first-launch preference. On first launch an
 * invite code and channel are parsed from the clipboard and the guide replaces this fragment after
 * a delay. Otherwise the ad SDK loads a splash ad into the container; errors, timeout, skip and
 * countdown end lead to openMain, and a click leads there on return. onVisible resumes work
 * deferred while the user was away.
 */
package app.ui.boot;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.frame.MainActivity;

import app.base.AdSdkHelper;
import app.base.AppState;
import app.base.BaseFragment;
import app.ui.dialog.DialogActionListener;
import app.ui.dialog.PrivacyDialog;
import app.ui.dialog.TwoButtonDialog;
import app.util.FragmentUtils;
import app.util.LogUtils;
import app.util.SpUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class SplashFragment extends BaseFragment {

    /**
     * Created on the first request and reused for every later retry.
     */
    public RxPermissions permissionRequester;

    //开屏广告加载超时时间（毫秒）
    public static final int SPLASH_TIMEOUT_MS = 3000;
    /**
     * Holds the splash ad's view; emptied before each add and again in openMain.
     */
    public FrameLayout splashContainer;
    //开屏广告位id
    public String adSlotId = "YOUR_SPLASH_CODE_ID";
    public String inviteCode = "";
    //开屏广告是否已被点击，点击后从广告详情页返回时进入主页面
    public boolean adClicked = false;
    //是否已跳转到系统设置页等待授予READ_PHONE_STATE权限
    public boolean pendingPermission = false;
    //首次启动延时打开引导页，页面销毁时移除
    public Handler guideHandler = new Handler(Looper.getMainLooper());
    //离开页面时到期的引导页，回到页面时再打开
    public Runnable pendingGuide;

    @Override
    public int getLayoutId() {
        return R.layout.boot_frg;
    }

    @Override
    public void initView(View rootView) {
        splashContainer = rootView.findViewById(R.id.splash_container);
    }

    /**
     * A guide that came due while the user was away opens now. On return from system settings, a
     * granted permission continues the boot flow and a denied one closes the activity.
     * pendingPermission is cleared either way, so a later call does not re-check. After an ad
     * click, the return opens the main screen instead.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        // Posted rather than run inline, so it executes after this callback returns; the field is
        // cleared so it runs once.
        if (pendingGuide != null) {
            guideHandler.post(pendingGuide);
            pendingGuide = null;
        }
        if (pendingPermission) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                handleBootFlow();
            } else {
                activity.finish();
            }
            pendingPermission = false;
        } else if (adClicked) { //点击广告后从详情页返回时进入主页面
            openMain();
        }
    }

    /**
     * Every ad exit path and the post-click return end here; the container is emptied before the
     * host activity finishes.
     */
    private void openMain() {
        startActivity(new Intent(activity, MainActivity.class));
        splashContainer.removeAllViews();
        activity.finish();
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The consent flag is read under the same key that acceptance writes below, so the dialog
        // appears until the user accepts once.
        if (!SpUtils.getBoolean(activity, "", false)) {
            PrivacyDialog dialog = new PrivacyDialog(activity);
            // The listener is set after show. Every action dismisses first; ACTION_SECOND records
            // consent and moves on to the permission, and any other action closes the activity.
            dialog.show();
            dialog.setListener(new DialogActionListener() {
                @Override
                public void onAction(int action) {
                    if (action == DialogActionListener.ACTION_SECOND) {
                        dialog.dismiss();
                        SpUtils.putBoolean(activity, "", true);
                        requestPhonePermission();
                    } else {
                        dialog.dismiss();
                        activity.finish();
                    }
                }
            });
        } else {
            requestPhonePermission();
        }
    }

    /**
     * Results arrive through the subscription: granted continues the boot, a denial where a
     * rationale can still be shown offers an in-app retry with mode 1, and a denial without one
     * offers the settings page with mode 2.
     */
    private void requestPhonePermission() {
        if (permissionRequester == null)
            permissionRequester = new RxPermissions(this);
        permissionRequester.requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        handleBootFlow();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1);
                    } else {
                        showPermissionDialog(2);
                    }
                });
    }

    private void handleBootFlow() {
        // The first-launch flag defaults to true, so a missing preference counts as first launch;
        // only the guide runnable sets it false.
        if (SpUtils.getBoolean(activity, SpUtils.KEY_BOOT_FIRST, true)) {
            readInviteCodeFromClipboard();
        } else {
            loadSplashAd();
        }
    }

    private void readInviteCodeFromClipboard() {
        try {
            // 剪贴板内容格式：DNSW#code=xxx&channel=xxx#DNSW
            String clipText = readClipboardText();
            // Example: DNSW#code=ab12&channel=x#DNSW becomes code=ab12&channel=x, which sets
            // inviteCode to ab12 and the channel to x. Text without both markers is ignored and
            // inviteCode stays as it was.
            if (!TextUtils.isEmpty(clipText) && clipText.startsWith("DNSW#") && clipText.endsWith("#DNSW")) {
                // replace removes every occurrence, not just the ends, so a marker inside the
                // payload is stripped too.
                clipText = clipText.replace("DNSW#", "");
                clipText = clipText.replace("#DNSW", "");
                String[] codeList = clipText.split("&");
                for (int i = 0; i < codeList.length; i++) {
                    // A pair with no value, such as code= or a bare code, splits into one element
                    // and code[1] throws; the empty catch then ends parsing and keeps whatever was
                    // already read.
                    String[] code = codeList[i].split("=");
                    if ("code".equals(code[0])) {
                        inviteCode = code[1];
                    } else if ("channel".equals(code[0])) {
                        // An empty channel value leaves AppState's channel unchanged.
                        if (!TextUtils.isEmpty(code[1])) {
                            AppState.setChannel(code[1]);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
        // The clipboard is read before the 1 s delay. The guide receives the parsed invite code.
        // boot_first is written only if this runnable runs, so leaving during the delay repeats
        // the guide path next launch; after the home key it runs when the page is back.
        guideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once state has been saved the replacement is not committed; the runnable parks
                // itself in pendingGuide for onVisible to post later.
                if (isStateSaved()) {
                    pendingGuide = this;
                    return;
                }
                // The back-stack entry is popped before the guide takes over the content
                // container, the same sequence InitFragment uses.
                getFragmentManager().popBackStack();
                Fragment frg = new GuideFragment(); //引导页
                Bundle bundle = new Bundle();
                bundle.putString("invite_code", inviteCode);
                frg.setArguments(bundle);
                FragmentUtils.replaceFragment(getFragmentManager(), frg, R.id.content_frg);
                SpUtils.putBoolean(activity, SpUtils.KEY_BOOT_FIRST, false);
            }
        }, 1000);
    }

    /**
     * mode selects the confirm path. 1 requests the permission again in-app. Any other value opens
     * this app's settings page and sets pendingPermission, so onVisible checks the result. Cancel
     * closes the activity.
     */
    private void showPermissionDialog(int mode) {
        TwoButtonDialog dialog = new TwoButtonDialog(activity);
        dialog.setTitleText("提示");
        dialog.setConfirmText("前往授予");
        dialog.setMessage("我们需要您提供一些权限，以便于对您提供更好的服务");
        dialog.setCancelText("忽略");
        dialog.setListener(new DialogActionListener() {
            @Override
            public void onAction(int action) {
                dialog.dismiss();
                // The dialog is dismissed before either branch, so it is gone before a new request
                // or the settings page opens.
                if (action == DialogActionListener.ACTION_SECOND) {
                    if (mode == 1) { //可再次请求权限
                        requestPhonePermission();
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        // Set after the settings page is launched; onVisible sees it when the user
                        // comes back.
                        pendingPermission = true;
                    }
                } else {
                    activity.finish();
                }
            }
        });
        // Not cancelable by back or an outside touch, so only the two buttons can close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the delayed guide runnable, so it does not fire after the fragment is destroyed.
        guideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The request uses the fixed slot id, deep-link support and a 1080 by 1920 accepted image
     * size, and waits at most SPLASH_TIMEOUT_MS, 3000 ms, before onTimeout.
     */
    private void loadSplashAd() {
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = AdSdkHelper.getAdManager().createAdNative(activity);
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adSlotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // String.valueOf turns a null message into the text null instead of failing.
                LogUtils.logInfoAlways(String.valueOf(message));
                openMain();
            }

            @Override
            @MainThread
            public void onTimeout() {
                LogUtils.logInfoAlways("开屏广告加载超时");
                openMain();
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                LogUtils.logInfoAlways("开屏广告请求成功");
                // A null ad takes the same exit as an error, so the user is never left on an empty
                // container.
                if (ad == null) {
                    openMain();
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is shown only while the container exists and the activity is not
                // finishing; otherwise openMain runs at once, though the listener below is still
                // attached to the ad.
                if (view != null && splashContainer != null && !activity.isFinishing()) {
                    splashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    splashContainer.setVisibility(View.VISIBLE);
                    splashContainer.addView(view);
                } else {
                    openMain();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.logInfoAlways("开屏广告点击");
                        // A click only records the flag. onVisible opens the main screen when the
                        // user comes back from the ad's page.
                        adClicked = true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.logInfoAlways("开屏广告展示");
                    }

                    // Skip and countdown end both leave for the main screen right away.
                    @Override
                    public void onAdSkip() {
                        LogUtils.logInfoAlways("开屏广告跳过");
                        openMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtils.logInfoAlways("开屏广告倒计时结束");
                        openMain();
                    }
                });
                //下载类广告的事件监听
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Flips to true on the first active-download callback and then stays true.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, SPLASH_TIMEOUT_MS);
    }

    /**
     * Returns the first clip item coerced to text, or null when there is no clipboard service, no
     * clip, no items or no text; the parser treats null as no invite data.
     */
    public String readClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence text = item.coerceToText(activity);
                    if (text != null) {
                        return text.toString();
                    }
                }
            }
        }
        return null;
    }
}
