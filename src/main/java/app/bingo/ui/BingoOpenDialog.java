/*
 * Shows a dialog for opening one thunder red packet. onLazyBeforeView reads the user's coin count
 * and the packet bean from the arguments. onLazyAfterView then shows either a thunder-number grid
 * or, when the packet requires more coins than the user has, a locked panel. Choosing a number and
 * tapping open sends the packet id and number through PickPresenterImpl, which answers through
 * showPickResult or showPickError. On success the result is written into the same bean, the
 * listener is told, BingoReceiveFragment is shown with that bean, and the dialog closes. Some
 * errors also update the bean and notify before closing.
 */
package app.bingo.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.BingoListBean;

import com.bumptech.glide.Glide;
import app.base.AppState;
import app.base.BaseDialogFragment;
import app.bingo.task.PickContract;
import app.bingo.task.PickPresenterImpl;
import app.util.ClickUtils;
import app.util.FragmentUtils;
import app.util.NumberUtils;
import app.util.ScreenUtils;
import app.welfare.adapter.ThunderNumberAdapter;

import java.util.Map;

/**
 * 开红包对话框
 */
public class BingoOpenDialog extends BaseDialogFragment implements View.OnClickListener, PickContract.PickView {

    public TextView tipView;
    public ImageView closeView;

    //金币足够，正常流程
    public LinearLayout thunderLayout;
    public GridView thunderGrid;
    public ThunderNumberAdapter thunderAdapter;

    //资金不足的情况
    public LinearLayout lackLayout;
    public ImageView headView;
    public TextView nameView;
    public TextView lockView;
    public ImageView openView;

    //数据
    public float coinValue = 0;                //用户当前金币数
    /**
     * The result handlers below update this same object, then hand it to the listener and to the
     * receive page.
     */
    public BingoListBean.Data bingoData = null;//红包数据

    /**
     * Created at the end of onLazyAfterView, after the views and listeners are wired.
     */
    public PickContract.PickPresenter presenter;

    /**
     * Optional; set through setOpenListener and checked for null before each call.
     */
    public OnRedPacketUpdateListener listener;

    /**
     * Picks the panel by comparing the required coins with coinValue. With requireCoin 50 and
     * coinValue 30, the lack panel shows with a greyed, disabled open button; with coinValue 80,
     * the thunder grid shows. thunderAdapter is created only in the second branch, and onClick
     * relies on that to block opening.
     */
    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();

        //判断金额
        if (bingoData.getRequireCoin() > coinValue) {
            thunderLayout.setVisibility(View.GONE);
            lackLayout.setVisibility(View.VISIBLE);

            // The avatar loads only when a URL is present; the default head icon serves as
            // placeholder and on load failure.
            if (!TextUtils.isEmpty(bingoData.getGiveUserImg()))
                Glide.with(activity).load(bingoData.getGiveUserImg()).placeholder(R.drawable.icon_head_def).error(R.drawable.icon_head_def).into(headView);
            nameView.setText(bingoData.getGiveUserName());
            lockView.setText("开红包需要冻结抢到的金币*" + bingoData.getMineRate() + "倍作为保证金");

            openView.setImageResource(R.drawable.icon_bingo_open_btn_gray);
            openView.setEnabled(false);
        } else {
            thunderLayout.setVisibility(View.VISIBLE);
            lackLayout.setVisibility(View.GONE);

            // The adapter holds the chosen thunder number that onClick submits.
            thunderAdapter = new ThunderNumberAdapter(activity);
            thunderGrid.setAdapter(thunderAdapter);
        }

        //提示
        tipView.setText("提示：抢到的金币将归你所有，如果中雷则需赔付抢到的金币*" + bingoData.getMineRate() + "倍给红包主人！");

        //监听
        closeView.setOnClickListener(this);
        // Both views share this dialog as listener, and onClick tells them apart by id.
        openView.setOnClickListener(this);

        //Presenter
        presenter = new PickPresenterImpl(this);
    }

    /**
     * Applies a successful pick. Map values are strings, so numbers are parsed with defaults. A
     * missing isMine becomes 1, which BingoReceiveFragment shows as no hit.
     */
    @Override
    public void showPickResult(Map<String, String> map) {
        dismissLoading();

        //金币
        String availableCoin = map.get("availableCoin");
        // The global available coin is overwritten only when the server returned a value.
        if (!TextUtils.isEmpty(availableCoin))
            AppState.getInstance().setAvailableCoin(availableCoin);

        //红包
        bingoData.setIsMine(NumberUtils.parseIntOrDefault(map.get("isMine"), 1));                   //判断是否中雷
        bingoData.setReceiveCoin(NumberUtils.parseIntOrDefault(map.get("receiveCoin"), 0));         //抢到的金币数量
        bingoData.setMineCoin(NumberUtils.parseIntOrDefault(map.get("mineCoin"), 0));               //中雷扣除的金额
        // mineRate is stored as the raw string, so it is null when the key is absent.
        bingoData.setMineRate(map.get("mineRate"));                                                 //中雷倍率
        // 0 is the value this code uses to mark a packet as taken; BingoReceiveFragment checks it
        // to pick its result panel.
        bingoData.setIsFetched(0);                                                  //领取标识（已领取）

        //回调
        if (null != listener)
            listener.onRedPacketUpdated(bingoData);

        //切换
        Fragment fragment = new BingoReceiveFragment();
        // The updated bean travels to the receive page under the key "bean", which that page's
        // onLazyBeforeView reads.
        Bundle args = new Bundle();
        args.putSerializable("bean", bingoData);
        fragment.setArguments(args);
        // The receive page is placed into R.id.content_frg through this dialog's fragment manager
        // before the dialog is dismissed.
        FragmentUtils.showFragment(getFragmentManager(), fragment, R.id.content_frg);

        //消失
        dismiss();
    }

    /**
     * Maps server error codes to toasts. 2132, 2131 and 2130 update the bean, notify the listener
     * and close the dialog. 2128, 2135 and any other code only toast and leave the dialog open for
     * another try.
     */
    @Override
    public void showPickError(int errCode) {
        dismissLoading();

        if (2132 == errCode) {
            showToast("红包已失效");
            bingoData.setTimeout(1);
            if (null != listener)
                listener.onRedPacketUpdated(bingoData);
            dismiss();
        } else if (2131 == errCode) {
            showToast("红包已领完");
            bingoData.setRemainRedNum(0);
            if (null != listener)
                listener.onRedPacketUpdated(bingoData);
            dismiss();
        } else if (2128 == errCode) {
            showToast("金币不足");
        } else if (2130 == errCode) {
            showToast("已领取过该红包");
            // Same taken marker that showPickResult sets.
            bingoData.setIsFetched(0);
            if (null != listener)
                listener.onRedPacketUpdated(bingoData);
            dismiss();
        } else if (2135 == errCode) {
            showToast("当天开红包已达上限");
        } else {
            showToast("开红包失败");
        }
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bingo_open_frg;
    }

    @Override
    public void initView(View view) {
        closeView = view.findViewById(R.id.close_iv);

        thunderLayout = view.findViewById(R.id.thunder_layout);
        thunderGrid = view.findViewById(R.id.thunder_gv);

        lackLayout = view.findViewById(R.id.lack_layout);
        headView = view.findViewById(R.id.head_iv);
        nameView = view.findViewById(R.id.name_tv);
        lockView = view.findViewById(R.id.lock_tv);
        openView = view.findViewById(R.id.open_iv);

        tipView = view.findViewById(R.id.tip_tv);
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();

        Bundle args = getArguments();
        // A missing or unparseable coin string gives 0, so any packet requiring more than 0 coins
        // shows the lack panel.
        coinValue = NumberUtils.parseFloatOrDefault(args.getString("coin"), 0);
        bingoData = (BingoListBean.Data) args.getSerializable("bean");
    }

    public void setOpenListener(OnRedPacketUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // ClickUtils.isClickAllowed gates the tap before either action runs.
        if (!ClickUtils.isClickAllowed(v)) return;

        switch (v.getId()) {
            case R.id.close_iv: {
                dismiss();
            }
            break;
            case R.id.open_iv: {
                // Null in the lack branch, where no grid adapter is built, so the tap does nothing
                // there.
                if (null == thunderAdapter)
                    return;

                if (TextUtils.isEmpty(thunderAdapter.getSelected())) {
                    showToast("请选择雷号");
                    return;
                }

                //提交领取
                showLoading("加载中...");
                // The loading indicator stays until showPickResult or showPickError dismisses it.
                presenter.submitPick(bingoData.getRedId(), thunderAdapter.getSelected());
            }
            break;
        }
    }

    /**
     * Sizes the window on each start: the width is the smallest of 300dp, the screen width and the
     * screen height, and the height wraps the content. At 3x density, 300dp is 900px, so a
     * 1080x2340 screen gets 900px and a 720px-wide screen gets 720px.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setWindowAnimations(R.style.dialog_theme);

        int width = ScreenUtils.dp2px(getContext(), 300);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = Math.min(Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext())), width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Receives the bean after this dialog has changed it, so the caller can react to the packet's
     * new state.
     */
    public interface OnRedPacketUpdateListener {
        public abstract void onRedPacketUpdated(BingoListBean.Data bingoData);
    }
}
