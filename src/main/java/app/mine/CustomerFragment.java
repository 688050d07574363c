/*
 * Customer support screen showing a QQ number and a WeChat account taken from AppState's public
 * init data. Tapping the QQ number tries to open a QQ chat with that number through a
 * custom-scheme intent. The two copy buttons put the shown text on the clipboard with a confirming
 * toast.
 */
package app.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.AppState;
import app.base.BaseFragment;
import app.util.AppUtils;
import app.util.ClickUtils;
import app.util.LogUtils;

/**
 * 在线客服
 */
public class CustomerFragment extends BaseFragment implements View.OnClickListener {

    public CommonTitleBar titleBar;
    public TextView qqView;
    public TextView qqCopyView;
    public TextView wechatView;
    public TextView wechatCopyView;

    @Override
    public int getLayoutId() {
        return R.layout.mine_curstomer_frg;
    }

    @Override
    public void initView(View v) {
        titleBar = v.findViewById(R.id.title_bar);
        qqView = v.findViewById(R.id.qq_tv);
        qqCopyView = v.findViewById(R.id.qq_copy_tv);
        wechatView = v.findViewById(R.id.wechat_tv);
        wechatCopyView = v.findViewById(R.id.wechat_copy_tv);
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
        qqCopyView.setOnClickListener(this);
        wechatCopyView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        // Both values are read once here, while the view is set up, so later changes to the init
        // data appear only when the view is built again.
        qqView.setText(AppState.getPubInit().getCustomerQQ());
        wechatView.setText(AppState.getPubInit().getPubAccount());
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isClickAllowed(v)) {
            switch (v.getId()) {
                case R.id.qq_tv:
                    try{
                        // The number is read back from the shown text, so whatever is displayed is
                        // what gets opened or copied.
                        String url="mqqwpa://im/chat?chat_type=wpa&uin="+qqView.getText().toString().trim()+"&version=1";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }catch(Exception e){
                        LogUtils.logInfoAlways("未安装QQ");
                    }
                    break;
                case R.id.qq_copy_tv:
                    // The QQ and WeChat copy cases both copy the trimmed text of their own field.
                    AppUtils.copyToClipboard(activity, qqView.getText().toString().trim());
                    showToast("复制成功");
                    break;
                case R.id.wechat_copy_tv:
                    AppUtils.copyToClipboard(activity, wechatView.getText().toString().trim());
                    showToast("复制成功");
                    break;
            }
        }
    }
}
