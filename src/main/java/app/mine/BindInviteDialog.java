/*
 * Dialog for binding a friend's invite code. On show it reads the stored bind state from AppState.
 * With no bind code it shows the input form and a 立即绑定 button; otherwise it shows the bound user's
 * avatar, name and code with a 确定 button. The confirm click checks the same state again: an
 * unbound user's trimmed code goes to BindPresenterImpl behind a loading indicator, and the
 * presenter answers through onBindSuccess or onBindError, both of which close that indicator.
 * onStart sizes the window and onDestroy cancels the request.
 */
package app.mine;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.bean.UserBindBean;

import app.base.AppState;
import app.base.BaseDialogFragment;
import app.user.presenter.BindContract;
import app.user.presenter.BindPresenterImpl;
import app.util.ClickUtils;
import app.util.ScreenUtils;
import com.bumptech.glide.Glide;

public class BindInviteDialog extends BaseDialogFragment implements View.OnClickListener, BindContract.BindView {

    public ImageView closeIv;
    public View bindLayout;
    public EditText codeEdit;
    public View bindedLayout;
    public ImageView headIv;
    public TextView nameView, codeView;
    public TextView confirmView;

    public BindContract.BindPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.mine_bind_invite_frg;
    }

    @Override
    public void initView(View v) {
        closeIv = v.findViewById(R.id.close_iv);
        bindLayout = v.findViewById(R.id.bind_layout);
        codeEdit = v.findViewById(R.id.code_et);
        bindedLayout = v.findViewById(R.id.binded_layout);
        headIv = v.findViewById(R.id.head_iv);
        nameView = v.findViewById(R.id.name_tv);
        codeView = v.findViewById(R.id.code_tv);
        confirmView = v.findViewById(R.id.confirm_tv);
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        UserBindBean userBind = AppState.getUserBind();
        // A null bind record and an empty bind code are treated alike as not bound yet.
        if (userBind == null || TextUtils.isEmpty(userBind.getBindingCode())) {
            bindLayout.setVisibility(View.VISIBLE);
            bindedLayout.setVisibility(View.GONE);
            confirmView.setText("立即绑定");
        } else {
            bindLayout.setVisibility(View.GONE);
            bindedLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(userBind.getImg())) {
                Glide.with(activity)
                        .load(userBind.getImg())
                        .placeholder(R.drawable.icon_head_def)
                        .error(R.drawable.icon_head_def)
                        .into(headIv);
            }

            nameView.setText(userBind.getUserName());
            codeView.setText("绑定邀请码：" + userBind.getBindingCode());
            confirmView.setText("确定");
        }

        closeIv.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // Created last in this method; onClick relies on it, and onDestroy checks it for null.
        presenter = new BindPresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isClickAllowed(v)) {
            if (v == closeIv) {
                dismiss();
            } else if (v == confirmView) {
                // The state is read again at click time rather than reusing the choice made when
                // the dialog was shown.
                UserBindBean userBind = AppState.getUserBind();
                if (userBind == null || TextUtils.isEmpty(userBind.getBindingCode())) {
                    String code = codeEdit.getText().toString().trim();
                    // An empty or all-blank entry stops here with a prompt, and no request is
                    // sent.
                    if (TextUtils.isEmpty(code)) {
                        showToast("请输入好友邀请码");
                        return;
                    }
                    showLoading("绑定中...");
                    presenter.bind(code);
                } else {
                    // Already bound: the button only closes the dialog.
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onBindSuccess(UserBindBean userBindBean) {
        dismissLoading();
        showToast("绑定成功");
        dismiss();
    }

    @Override
    public void onBindError(int code) {
        dismissLoading();
        // Codes 2126 and 2125 get their own message ahead of the general failure toast; any other
        // code shows only the general one.
        if (2126 == code) {
            showToast("被绑定用户今日邀请人数也达上限");
        } else if (2125 == code) {
            showToast("无效邀请码");
        }
        showToast("绑定失败");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so the animation style and size are applied here.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_theme);
        int width = ScreenUtils.dp2px(getContext(), 300);
        WindowManager.LayoutParams layout = getDialog().getWindow().getAttributes();
        // The width is the smallest of 300dp and both screen sides. At density 3, 300dp is 900px,
        // so a 1080x2340 screen gets min(1080, 2340, 900) = 900px, and a 720px-wide screen gets
        // 720px; taking the shorter side keeps the width the same in landscape.
        layout.width = Math.min(Math.min(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext())), width);
        layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layout);
    }

    @Override
    public void onDestroy() {
        // The presenter is only set in onLazyAfterView; the null check covers a destroy that happens
        // before it.
        super.onDestroy();
        if (presenter != null)
            presenter.cancel();
    }
}
