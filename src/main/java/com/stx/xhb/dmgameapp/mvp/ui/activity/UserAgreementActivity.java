/*
 * Shows the user agreement as scrollable text. getLayoutResource supplies the layout, and
 * onInitialization sets the toolbar title and fills the text view with the whole userAgreement.txt
 * asset, read into one string.
 */
package com.stx.xhb.dmgameapp.mvp.ui.activity;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.Bind;

import com.valmeren.box.dnsw.R;
import com.stx.xhb.dmgameapp.base.BaseAppActitity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议
 */

public class UserAgreementActivity extends BaseAppActitity {

    @Bind(R.id.setting_toolbar)
    Toolbar settingToolbar;
    @Bind(R.id.content_tv)
    TextView contentTV;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        initToolBar(settingToolbar,"用户协议");
        // ScrollingMovementMethod lets the TextView scroll its own content, so the long agreement
        // stays reachable without a ScrollView.
        contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTV.setText(readAssetsText());
    }

    private String readAssetsText() {
        InputStream is;
        // Returned as-is if opening or reading throws, so the view then stays blank.
        String text = "";
        try {
            is = getAssets().open("userAgreement.txt");
            // The buffer is sized from available() and filled by one read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoding uses the platform default charset.
            text = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

}
