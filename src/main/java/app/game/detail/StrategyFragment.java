/*
 * Shows a static strategy page: a title bar whose left button pops back, and a banner image sized
 * by a fixed ratio.
 */
package app.game.detail;

import android.view.View;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.views.ScaleImageView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.BaseFragment;

/**
 * 游戏攻略页面
 */
public class StrategyFragment extends BaseFragment {

    private CommonTitleBar titleBar;
    private ScaleImageView bannerView;

    @Override
    public int getLayoutId() {
        return R.layout.strategy_frg;
    }

    @Override
    public void initView(View v) {
        titleBar = v.findViewById(R.id.title_bar);
        bannerView = v.findViewById(R.id.strategy_iv);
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
        // Runs after initView has bound bannerView; ScaleType.WIDTH with 0.15327f fixes the
        // banner's proportions, and no image content is loaded here.
        bannerView.setScaleTypeAndRatio(ScaleImageView.ScaleType.WIDTH, 0.15327f);
    }
}
