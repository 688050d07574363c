/*
 * Shows the user's invitation stats and lets them share an invite. Opening the page starts a
 * refresh whose listener calls presenter.start. The presenter reports back through showData, which
 * fills the views and stores the link, code and reward, or through showErrorCode. The receive
 * button opens a share board. Its wechat and qq entries first need storage permission; then an
 * offscreen poster with a QR code of buildInviteUrl is laid out, captured as a bitmap a second
 * later and shared. Its code and link entries open InviteDialog. Pending poster work is dropped in
 * onDestroy.
 */
package app.invite;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.views.ScaleImageView;
import com.valmeren.box.dnsw.views.SmartRefreshView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.util.AppUtils;
import app.util.ClickUtils;
import app.util.FragmentUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.util.ScreenUtils;
import app.base.AppState;
import app.base.BaseFragment;
import invite.rank.presenter.InviteListContract;
import invite.rank.presenter.InvitePresenterImpl;
import app.ui.dialog.InviteDialog;

import java.util.Map;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 邀请页面
 */
public class InviteFragment extends BaseFragment implements View.OnClickListener,
        InviteListContract.View{

    private SmartRefreshView refreshView;
    private CommonTitleBar titleBar;
    private ImageView rankIv;
    private ScaleImageView gainBgIv;
    private TextView gainHighTv;
    private TextView inviteCountTv;
    private TextView inviteGainTv;
    private ImageView receiveIv;
    private TextView inviteGainTipTv;
    private RxPermissions permissionRequester;
    private InviteListContract.Presenter presenter;

    // api
    private String maxReward;
    /**
     * Null until showData runs; onClick treats an empty inviteLink as not loaded yet and refreshes
     * instead of sharing.
     */
    private String inviteLink;
    private String inviteCode;
    /**
     * Formatted by NumberUtils.formatTwoDecimals onto the poster and quoted in the tip text.
     */
    private String playerReward;

    @Override
    public int getLayoutId() {
        return R.layout.invite_frg;
    }

    @Override
    public void initView(View v) {
        refreshView = v.findViewById(R.id.refresh_view);
        titleBar = v.findViewById(R.id.title_bar);
        rankIv = v.findViewById(R.id.rank_iv);
        gainBgIv = v.findViewById(R.id.gain_bg_iv);
        gainHighTv = v.findViewById(R.id.gain_high_tv);
        inviteCountTv = v.findViewById(R.id.invite_count_tv);
        inviteGainTv = v.findViewById(R.id.invite_gain_tv);
        receiveIv = v.findViewById(R.id.receive_iv);
        inviteGainTipTv = v.findViewById(R.id.invite_gain_tip_tv);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        rankIv.setOnClickListener(this);
        receiveIv.setOnClickListener(this);
        gainBgIv.setScaleTypeAndRatio(ScaleImageView.ScaleType.WIDTH, 1.06232f);
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.start();
            }
        });
        // Created before autoRefresh because the refresh callback calls presenter.start; the
        // presenter is given this view for its callbacks.
        presenter = new InvitePresenterImpl(this);
        refreshView.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        if(!ClickUtils.isClickAllowed(v)){
            return;
        }
        switch (v.getId()){
            case R.id.rank_iv:
                FragmentUtils.addFragment(getFragmentManager(), new RankFragment(), R.id.content_frg);
                break;
            case R.id.receive_iv:
                // Before the first successful load there is no link, so the tap only starts
                // another refresh and the board is not shown.
                if(TextUtils.isEmpty(inviteLink)){
                    refreshView.autoRefresh();
                    return;
                }
                ShareBoardConfig config = new ShareBoardConfig();
                config.setCancelButtonVisibility(false);
                config.setTitleVisibility(false);
                config.setMenuItemTextColor(Color.parseColor("#4A4A4A"));
                config.setIndicatorVisibility(false);
                config.setShareboardBackgroundColor(Color.WHITE);

                // Four custom buttons identified by the keywords wechat, qq, code and link;
                // shareListener maps each keyword to an action.
                new ShareAction(activity).addButton(
                        "好友邀请",
                        "wechat",
                        "icon_share_wechat", "")
                        .addButton("QQ邀请",
                                "qq",
                                "icon_share_qq", "")
                        .addButton("二维码邀请",
                                "code",
                                "icon_share_code", "")
                        .addButton("链接邀请",
                                "link",
                                "icon_share_link", "")
                        .setShareboardclickCallback(shareListener)
                        .open(config);
                break;
        }
    }
    /**
     * Bound to the looper of the thread that creates the fragment; it holds the delayed poster
     * capture so that onDestroy can cancel it.
     */
    private Handler handler = new Handler();
    private ShareBoardlistener shareListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
            // Only calls with a null platform are acted on. Within them the custom buttons are
            // matched by mKeyword: code opens InviteDialog in mode 2 and link in mode 1.
            if(platform == null){
                if(snsPlatform.mKeyword.equals("wechat")){
                    checkStoragePermission(SHARE_MEDIA.WEIXIN);
                }else if(snsPlatform.mKeyword.equals("qq")){
                    checkStoragePermission(SHARE_MEDIA.QQ);
                }else if(snsPlatform.mKeyword.equals("code")){
                    new InviteDialog(activity, 2, inviteLink, inviteCode).show();
                }else if(snsPlatform.mKeyword.equals("link")){
                    new InviteDialog(activity, 1, inviteLink, inviteCode).show();
                }
                LogUtils.logInfoAlways(snsPlatform.mKeyword);
            }
        }
    };

    /**
     * The RxPermissions instance is made on first use and then reused. requestEachCombined emits
     * one combined result for both storage permissions, so the poster is shared only when both are
     * granted; a denial ends silently.
     */
    private void checkStoragePermission(SHARE_MEDIA platform){
        if(permissionRequester == null) {
            permissionRequester = new RxPermissions(InviteFragment.this);
        }
        permissionRequester.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if(permission.granted){
                        shareInviteImage(platform);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null if onLazyAfterView never ran.
        if(presenter != null){
            presenter.cancel();
        }
        // Drops a poster capture still waiting in handler, so it cannot run after the fragment is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showErrorCode(int code) {
        // Ends the refresh spinner on failure too; the values already shown and the stored link
        // stay as they were.
        refreshView.finishRefreshOrLoad();
        showToast("加载失败,请刷新重试");
    }

    @Override
    public void showData(Map<String, String> data) {
        refreshView.finishRefreshOrLoad();
        // Each value is read by key from the presenter's map and shown as given; the link and code
        // kept below feed buildInviteUrl and InviteDialog.
        maxReward = data.get("maxReward");
        gainHighTv.setText(maxReward);
        inviteCountTv.setText(data.get("invitationNum"));
        inviteGainTv.setText(data.get("invitationReward"));
        titleBar.getCenterTextView().setText(
                "已有" + data.get("totalNum")
                        + "位用户获得了红包");
        inviteLink = data.get("invitationLink");
        inviteCode = data.get("invitationCode");
        playerReward = data.get("playerReward");
        String finishTask = data.get("finishTaskNum");
        // With finishTaskNum 3 and playerReward 5, the tip reads 完成3次任务 and then, on a new line,
        // 您可获得5元红包 followed by the gift-pack sentence.
        inviteGainTipTv.setText("每分享一位好友成功注册并完成" + finishTask
                + "次任务"
                + "\n 您可获得" + playerReward
                + "元红包 好友可获得新人礼包");
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already have a
     * positive width and height, because Bitmap.createBitmap rejects zero; shareInviteImage
     * ensures this by calling measureAndLayout first.
     */
    public Bitmap captureView(View view){
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Callback for the actual platform share; only result, error and cancel show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showToast("分享取消");
        }
    };

    /**
     * Appends the code and channel as query parameters: link L, code C and channel X give
     * L?code=C&channel=X.
     */
    private String buildInviteUrl(){
        return inviteLink + "?code=" + inviteCode + "&channel=" + AppState.getChannel();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public Context provideContext() {
        return activity;
    }

    /**
     * Lays out the detached view at the target size, measures it with EXACTLY specs for width and
     * height, then lays it out again at the measured size. This makes getWidth and getHeight
     * usable even though the view is never attached.
     */
    private void measureAndLayout(View view, int width, int height){
        view.layout(0, 0, width, height);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private void shareInviteImage(SHARE_MEDIA platform){
        showLoading("");
        // Fixed poster size from dp2px; the view is inflated without a parent, so it gets a size
        // only through measureAndLayout.
        int width = ScreenUtils.dp2px(activity, 218);
        int height = ScreenUtils.dp2px(activity, 410);
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.invite_share_view, null, false);
        ((TextView)view.findViewById(R.id.gain_high_tv)).setText(NumberUtils.formatTwoDecimals(playerReward));
        ((TextView)view.findViewById(R.id.tv1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ((TextView)view.findViewById(R.id.tv2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        ((TextView)view.findViewById(R.id.tv3)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        TextView inviteCodeTv = view.findViewById(R.id.invite_code_tv);
        inviteCodeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ImageView qrCodeIv = view.findViewById(R.id.qr_code_iv);
        inviteCodeTv.setText("好友邀请码：" + inviteCode);
        measureAndLayout(view, width, height);
        // The QR code is square and half the poster width: if dp2px gives 436 for 218, the code is
        // 218 by 218 and encodes buildInviteUrl.
        int qWidth = view.getWidth()/2;
        int qHeight = qWidth;
        Bitmap qrCode = AppUtils.createQrBitmap(buildInviteUrl(), qWidth, qHeight);
        qrCodeIv.setImageBitmap(qrCode);

        // Capture and share run 1000 ms later on handler, which also ends the loading indicator;
        // the shared image uses itself as its thumbnail.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Bitmap snapshot = captureView(view);
                UMImage image = new UMImage(activity, snapshot);
                image.setThumb(image);
                new ShareAction(activity)
                        .setPlatform(platform)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .share();
            }
        }, 1000);
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Switches the status bar to light mode each time the page becomes visible, provided an
        // activity window exists.
        if(getActivity() != null && getActivity().getWindow() != null){
            StatusBarUtils.setLightMode(getActivity().getWindow());
        }
    }

    @Override
    public void initImmersionBar() {
        StatusBarUtils.transparentStatusBar(getActivity().getWindow());
    }
}
