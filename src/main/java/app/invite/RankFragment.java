/*
 * Shows the invite ranking screen: the signed-in user's avatar, name, reward, rank and invite
 * count, followed by a list of ranked entries. onLazyAfterView wires the title bar and the retry
 * view, attaches an InviteRankAdapter to a vertical list, then creates InviteRankPresenterImpl and
 * starts the first load behind the loading state. The presenter answers through one of two
 * callbacks. showRankData fills the header and the list. showFailure turns the loading view into a
 * retry prompt, and clicking that prompt runs the same request again.
 */
package app.invite;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.InviteRankBean;
import com.valmeren.box.dnsw.views.LoadRetryView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.BaseFragment;
import invite.rank.presenter.InviteRankContract;
import invite.rank.presenter.InviteRankPresenterImpl;
import app.util.ClickUtils;
import app.welfare.adapter.InviteRankAdapter;
import com.bumptech.glide.Glide;
import com.wuhenzhizao.titlebar.statusbar.StatusBarUtils;

/**
 * 排行
 */
public class RankFragment extends BaseFragment implements View.OnClickListener, InviteRankContract.View {

    /**
     * These view fields are filled by initView from the layout ids and are only used after that
     * call.
     */
    public CommonTitleBar titleBar;
    public LoadRetryView retryView;
    public ImageView headView;
    public TextView nameView, moneyView, rankView, inviteCountView;
    public RecyclerView rankList;

    /**
     * Created in onLazyAfterView just before the first start call; the retry click also goes
     * through it, and such a click can only arrive after that method has returned.
     */
    public InviteRankContract.Presenter presenter;
    public InviteRankAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.invite_rank_frg;
    }

    @Override
    public void initView(View v) {
        retryView = v.findViewById(R.id.load_view);
        titleBar = v.findViewById(R.id.title_bar);
        headView = v.findViewById(R.id.head_iv);
        nameView = v.findViewById(R.id.name_tv);
        moneyView = v.findViewById(R.id.money_tv);
        rankView = v.findViewById(R.id.rank_tv);
        inviteCountView = v.findViewById(R.id.invite_count_tv);
        rankList = v.findViewById(R.id.data_rv);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int action, String extra) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    popBack();
                }
            }
        });

        retryView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the loading state before the new request lets a second failure show
                // the retry prompt again.
                retryView.showLoading();
                presenter.start();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rankList.setLayoutManager(layoutManager);
        adapter = new InviteRankAdapter(activity);
        rankList.setAdapter(adapter);

        presenter = new InviteRankPresenterImpl(this);
        retryView.showLoading();
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isClickAllowed(v)) {
            switch (v.getId()) {
            }
        }
    }

    @Override
    public void showRankData(InviteRankBean bean) {
        // Hiding the load view on every successful load uncovers the content behind it.
        retryView.hide();

        // With an empty image address the avatar keeps whatever the layout shows; otherwise Glide
        // shows the default head while loading and again if the load fails.
        if (!TextUtils.isEmpty(bean.getUserImg())) {
            Glide.with(activity)
                    .load(bean.getUserImg())
                    .placeholder(R.drawable.icon_head_def)
                    .error(R.drawable.icon_head_def)
                    .into(headView);
        }

        nameView.setText(bean.getUserName());
        moneyView.setText("+" + bean.getInvitationReward());
        // Ranks above 99 are capped in the text: a ranking of 150 shows as 排名99+, while 99 shows
        // as 排名99.
        rankView.setText("排名" + (bean.getRanking() > 99 ? "99+" : String.valueOf(bean.getRanking())));
        inviteCountView.setText("+" + bean.getInvitationNum() + "人");

        // The adapter gets the whole new list and is redrawn in full on every load.
        adapter.setItems(bean.getInvitationList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String error) {
        showToast(error);
    }

    @Override
    public Context provideContext() {
        return activity;
    }

    /**
     * The error code is not used; every failure shows the same retry prompt.
     */
    @Override
    public void showFailure(int code) {
        // 显示失败状态
        retryView.showRetry();
    }

    /**
     * Makes the status bar transparent for this screen through the hosting activity's window.
     */
    @Override
    public void initImmersionBar() {
        StatusBarUtils.transparentStatusBar(getActivity().getWindow());
    }
}
