/*
 * Lets the user bind a mobile number with an SMS code, or shows a number that is already bound.
 * The "phone" argument read in onLazyBeforeView decides in onLazyAfterView which of two layouts is
 * visible, and only the empty case creates the presenter. Taps on the get-code and bind buttons
 * validate the input and call the presenter. Its answers come back through the four success and
 * error callbacks, each of which first dismisses the loading dialog shown before the request. A
 * sent code starts a 60-second countdown on the button, and a successful bind switches to the
 * bound layout and stores the number on AppState's user.
 */
package app.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmeren.box.dnsw.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import app.base.AppState;
import app.base.BaseFragment;
import app.user.presenter.PhoneBindContract;
import app.user.presenter.PhoneBindPresenterImpl;
import app.util.StringUtils;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener,
        PhoneBindContract.PhoneBindView{

    private CommonTitleBar titleBar;
    private LinearLayout boundLayout;
    private TextView boundPhoneTv;
    private LinearLayout bindingLayout;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView getCodeTv;
    private TextView bindTv;
    private TextView qqTv;
    private TextView wechatTv;

    /**
     * Starts from the "phone" argument and is overwritten by every code and bind request;
     * onBindSuccess displays and saves whatever it holds.
     */
    private String phone;

    private PhoneBindContract.PhoneBindPresenter presenter;

    /**
     * Runs 60000 ms with a tick every 1000 ms and keeps the get-code button disabled until
     * onFinish re-enables it. The label uses integer division, so 59999 ms left shows as "59s".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTv.setEnabled(false);
            getCodeTv.setTextColor(Color.parseColor("#BDC3CF"));
            String value = millisUntilFinished / 1000 + "s后重新获取";
            getCodeTv.setText(value);
        }

        @Override
        public void onFinish() {
            getCodeTv.setEnabled(true);
            getCodeTv.setTextColor(Color.parseColor("#00C85E"));
            getCodeTv.setText("重新获取");
        }
    };

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_step_frg;
    }

    @Override
    public void initView(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar);
        boundLayout = rootView.findViewById(R.id.phone_binded_layout);
        boundPhoneTv = rootView.findViewById(R.id.phone_binded_tv);
        bindingLayout = rootView.findViewById(R.id.phone_binding_layout);
        phoneEt = rootView.findViewById(R.id.phone_et);
        codeEt = rootView.findViewById(R.id.code_et);
        getCodeTv = rootView.findViewById(R.id.get_code_tv);
        bindTv = rootView.findViewById(R.id.bind_tv);
        qqTv = rootView.findViewById(R.id.qq_tv);
        wechatTv = rootView.findViewById(R.id.wechat_tv);


    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // onLazyAfterView branches on phone to pick a layout, so phone must be set before that
            // runs.
            phone = bundle.getString("phone");
        }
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

        // Both hint texts are filled from the public config in AppState, with the official-account
        // name and the support QQ inserted into fixed wording.
        String text = "关注微信公众号“" + AppState.getPubInit().getPubAccount()
                + "”，点击底栏“身份验证”选择示例应用身份验证，输入您已绑定的手机号和真实身份信息完成验证。" ;
        wechatTv.setText(text);

        text = "（如有问题请联系客服QQ：" + AppState.getPubInit().getCustomerQQ() + "）" ;
        qqTv.setText(text);

        getCodeTv.setOnClickListener(this);
        bindTv.setOnClickListener(this);

        // The presenter exists only on this branch; the other branch hides the layout that holds
        // the two buttons wired above.
        if (TextUtils.isEmpty(phone)) {
            presenter = new PhoneBindPresenterImpl(this);
            boundLayout.setVisibility(View.GONE);
            bindingLayout.setVisibility(View.VISIBLE);
        }else {
            boundPhoneTv.setText(phone);
            boundLayout.setVisibility(View.VISIBLE);
            bindingLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by identity against the two views that registered this listener.
        if (v == getCodeTv) {
            String tel = phoneEt.getText().toString().trim();
            this.phone = tel;
            if (TextUtils.isEmpty(tel)) {
                showToast("手机号码不能为空");
                return;
            }
            // An empty number and a number refused by isMobileNumber both return with a toast,
            // before any loading dialog or request.
            if (!StringUtils.isMobileNumber(tel)) {
                showToast("请输入正确手机号码");
                return;
            }
            // The dialog stays up until onSendCodeSuccess or onSendCodeError dismisses it.
            showLoading("获取中...");

            presenter.sendCode(tel);

        }else if (v == bindTv) {

            // The number is read again from the field rather than reused from the code request,
            // and it goes through the same two checks before the code is checked.
            String tel = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(tel)) {
                showToast("手机号码不能为空");
                return;
            }
            if (!StringUtils.isMobileNumber(tel)) {
                showToast("请输入正确手机号码");
                return;
            }

            String code = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            showLoading("绑定中...");
            // Assigned only after every check passes, so phone holds the submitted number while
            // the request is in flight.
            this.phone = tel;
            presenter.bindPhone(tel, code);
        }
    }

    @Override
    public void onBindSuccess() {
        dismissLoading();
        boundLayout.setVisibility(View.VISIBLE);
        bindingLayout.setVisibility(View.GONE);
        // Displays and saves the number that was submitted to bindPhone.
        boundPhoneTv.setText(phone);
        AppState.getUser().setMobile(phone);
    }

    @Override
    public void onBindError() {
        // Only hides the dialog; the layout and the typed values stay as they are, so the user can
        // submit again.
        dismissLoading();
    }

    @Override
    public void onSendCodeSuccess() {
        dismissLoading();
        // The countdown starts only after the server accepts the request, so a failed send leaves
        // the button enabled.
        countDownTimer.start();
    }

    @Override
    public void onSendCodeError() {
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views after destroy. The null check covers
        // the bound case, where no presenter was created.
        countDownTimer.cancel();
        if (presenter != null) {
            presenter.cancel();
        }
    }
}
