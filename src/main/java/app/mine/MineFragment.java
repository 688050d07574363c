/*
 * Shows the profile tab: the current user's avatar, name and invitation code, three coin totals, a
 * four-column menu grid and an advert image. onLazyAfterView wires the views and fills the header
 * and coins from AppState. It then creates both presenters and starts the mine load. Once
 * onLoadSuccess(MineBean) sets dataLoaded, each onVisible asks the wallet presenter to reload, and
 * the no-argument onLoadSuccess redraws the coins from AppState. A "userinfo" event on RxBus
 * redraws the header, and onDestroy unregisters that subscription and cancels both presenters.
 */
package app.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.rxbus.RxBus;
import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.AdvertBean;
import com.valmeren.box.dnsw.bean.MineBean;
import com.valmeren.box.dnsw.bean.UserBean;
import com.valmeren.box.dnsw.bean.UserWalletBean;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.valmeren.box.dnsw.views.roundedimageview.RoundedImageView;

import com.bumptech.glide.Glide;
import app.base.AppState;
import app.base.BaseFragment;
import app.widget.decoration.GridSpacingDecoration;
import app.ui.listener.ItemClickListener;
import app.welfare.adapter.MineMenuAdapter;
import app.game.detail.GameTakeFragment;
import app.user.presenter.MineContract;
import app.user.presenter.MinePresenterImpl;
import app.user.presenter.WalletContract;
import app.user.presenter.WalletPresenterImpl;
import app.util.ClickUtils;
import app.util.FragmentUtils;
import app.util.NumberUtils;
import app.util.ScreenUtils;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

/**
 * Serves as the view for both a wallet presenter and a mine presenter; onLoadError and
 * onLoadSuccess(MineBean) drive the loading view and advert, while onLoadFailed and the
 * no-argument onLoadSuccess only concern the coin text.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
        WalletContract.WalletView, MineContract.MineView {

    public LoadRetryView loadView;
    public ImageView headImage;
    public TextView nameText;
    public TextView inviteCodeText;
    public ImageView withdrawImage;
    public TextView todayCoinText;
    public TextView totalCoinText;
    public TextView availableCoinText;
    public RecyclerView recyclerView;

    public RoundedImageView adImage;

    public MineMenuAdapter adapter;
    public WalletPresenterImpl walletPresenter;
    public MineContract.MinePresenter minePresenter;

    /**
     * Kept from the last mine load and handed to handleAdvert on an ad tap; it stays null until
     * onLoadSuccess(MineBean) runs, and it can still be null afterwards if the response carried no
     * ad space.
     */
    public AdvertBean advert;

    /**
     * This is set only in onLoadSuccess(MineBean). onVisible checks it so the wallet does not load
     * before the mine data has arrived.
     */
    public boolean dataLoaded = false;

    /**
     * Reads the user from AppState on every call, so it reflects edits made on other pages; the
     * avatar is loaded only for a non-empty URL, otherwise headImage keeps its current drawable,
     * and a failed load falls back to the default head icon.
     */
    private void showUserInfo() {
        UserBean user = AppState.getUser();
        if (!TextUtils.isEmpty(user.getUserImg())) {
            Glide.with(activity).load(user.getUserImg()).placeholder(R.drawable.icon_head_def)
                    .error(R.drawable.icon_head_def).into(headImage);
        }
        nameText.setText(user.getUserName());
        inviteCodeText.setText("我的邀请码：" + user.getInvitationCode());
    }

    /**
     * Shows whatever wallet AppState currently holds, so the totals change only when this is
     * called again, from onLazyAfterView or the no-argument onLoadSuccess.
     */
    private void showWalletInfo() {
        UserWalletBean wallet = AppState.getWallet();
        totalCoinText.setText(NumberUtils.formatChineseCount(wallet.getTotalCoin()));
        availableCoinText.setText(NumberUtils.formatChineseCount(wallet.getAvailableCoin()));
        todayCoinText.setText(NumberUtils.formatChineseCount(wallet.getTodayCoin()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_mine_frg;
    }

    @Override
    public void initImmersionBar() {
        StatusBarUtils.transparentStatusBar(getActivity().getWindow());
    }

    @Override
    public void initView(View view) {
        loadView = view.findViewById(R.id.load_view);
        headImage = view.findViewById(R.id.head_iv);
        nameText = view.findViewById(R.id.name_tv);
        inviteCodeText = view.findViewById(R.id.invite_code_tv);
        withdrawImage = view.findViewById(R.id.withdraw_iv);
        todayCoinText = view.findViewById(R.id.today_coin_tv);
        totalCoinText = view.findViewById(R.id.total_coin_tv);
        availableCoinText = view.findViewById(R.id.available_coin_tv);
        recyclerView = view.findViewById(R.id.data_rv);
        adImage = view.findViewById(R.id.ad_iv);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        withdrawImage.setOnClickListener(this);

        GridLayoutManager manager = new GridLayoutManager(activity, 4);

        int hSpacingPx = ScreenUtils.dp2px(activity, 10.0f);//itemview之间水平方向的间隙
        int vSpacingPx = ScreenUtils.dp2px(activity, 15.0f);//itemview之间垂直方向的间隙
        GridSpacingDecoration decoration = new GridSpacingDecoration(hSpacingPx, vSpacingPx);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(manager);
        adapter = new MineMenuAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Maps the tapped position to a destination: positions 0 to 3, 5 and 6 push a fragment
        // into R.id.content_frg, position 4 opens the invite dialog, and any other position is
        // ignored, so this switch has to follow the order of the adapter's items.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switch (position) {
                    case 0:
                        FragmentUtils.addFragment(getFragmentManager(), new GameTakeFragment(),
                                R.id.content_frg);
                        break;
                    case 1:
                        FragmentUtils.addFragment(getFragmentManager(), new CoinRecordFragment(),
                                R.id.content_frg);
                        break;
                    case 2:
                        FragmentUtils.addFragment(getFragmentManager(), new WithdrawRecordFragment(),
                                R.id.content_frg);
                        break;
                    case 3://绑定手机
                        // The bind-phone page receives the user's mobile number under the "phone"
                        // key, read at tap time rather than when the menu is built.
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", AppState.getUser().getMobile());
                        Fragment fragment = new BindPhoneFragment();
                        fragment.setArguments(bundle);
                        FragmentUtils.addFragment(getFragmentManager(), fragment,
                                R.id.content_frg);
                        break;
                    case 4://绑定邀请
                        BindInviteDialog inviteDialog = new BindInviteDialog();
                        // Shown as a dialog fragment under the tag "bind_invite" instead of being
                        // pushed into the content container.
                        inviteDialog.show(getFragmentManager(),"bind_invite");
                        break;
                    case 5:
                        FragmentUtils.addFragment(getFragmentManager(), new CustomerFragment(),
                                R.id.content_frg);
                        break;
                    case 6:
                        FragmentUtils.addFragment(getFragmentManager(), new SettingsFragment(),
                                R.id.content_frg);
                        break;
                    default:
                }
            }
        });
        adImage.setRatio(RoundedImageView.RatioBase.WIDTH, 2.57985f);
        adImage.setOnClickListener(this);

        // The header and coins are drawn from values AppState already holds, before any network
        // result arrives.
        showUserInfo();
        showWalletInfo();

        // Both presenters exist only from this point on, which is why onDestroy null-checks them
        // for the case where this method never ran.
        walletPresenter = new WalletPresenterImpl(this);
        minePresenter = new MinePresenterImpl(this);

        // Any post tagged "userinfo", such as the one UserInfoFragment sends after a profile
        // update, redraws the header from AppState; the posted string itself is not used.
        RxBus.getDefault().subscribe(this, "userinfo", new RxBus.Callback<String>() {
            @Override
            public void onEvent(String s) {
                showUserInfo();
            }
        });

        // The loading view stays up until the mine load reports success, which hides it, or an
        // error, which shows retry.
        loadView.showLoading();
        minePresenter.loadMine();
    }

    @Override
    public void onLoadError(int error) {
        // Every error code is handled the same way; dataLoaded stays false, so later visibility
        // changes do not load the wallet until a mine load succeeds.
        loadView.showRetry();
    }

    @Override
    public void onLoadSuccess(MineBean bean) {
        loadView.hide();

        dataLoaded = true;

        // The advert is stored even when null, so an ad tap always passes the latest value; the
        // image is replaced only when the advert has a non-empty URL.
        advert = bean.getAdSpaces();
        if (advert != null && !TextUtils.isEmpty(advert.getImg())) {
            Glide.with(activity).load(advert.getImg()).placeholder(R.drawable.icon_banner_def)
                    .error(R.drawable.icon_banner_def).into(adImage);
        }

    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Runs each time the tab is shown: the status bar switches to light mode and, once the
        // mine data has loaded, the wallet is fetched again so the totals are current on every
        // visit.
        if (getActivity() != null && getActivity().getWindow() != null) {
            StatusBarUtils.setLightMode(getActivity().getWindow());
            if (dataLoaded) {
                walletPresenter.load();
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // walletPresenter is null until onLazyAfterView runs, hence the check.
        if (walletPresenter != null) {
            walletPresenter.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap goes on only when ClickUtils.isClickAllowed returns true. Otherwise it is dropped.
        if (!ClickUtils.isClickAllowed(v)) {
            return;
        }
        // fragment is assigned only in the withdraw case; the ad case passes the stored advert to
        // handleAdvert, and it may still be null if no mine load has succeeded.
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.withdraw_iv:
                fragment = new WithdrawFragment();
                FragmentUtils.addFragment(getFragmentManager(), fragment, R.id.content_frg);
                break;
            case R.id.ad_iv:
                handleAdvert(advert);
                break;
            default:
        }
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadSuccess() {
        // Redraws from AppState, so the new wallet must already be stored there when this is
        // called.
        showWalletInfo();
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the "userinfo" subscription stops later posts from reaching this fragment's
        // views after it is destroyed.
        RxBus.getDefault().unregister(this);
        if (walletPresenter != null) {
            walletPresenter.cancel();
        }
        if (minePresenter != null) {
            minePresenter.cancel();
        }
    }
}
