/*
 * Hosts the launch screen. On creation it inflates the shared main layout and adds a
 * SplashFragment into its content container, so all further startup work is left to that fragment.
 */
package com.valmeren.box.dnsw.frame;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valmeren.box.dnsw.R;

import app.base.BaseActivity;
import app.ui.boot.SplashFragment;
import app.util.FragmentUtils;

public class BootActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);
        SplashFragment splashFragment = new SplashFragment();
        FragmentUtils.addFragment(obtainFragmentManager(), splashFragment, R.id.content_frg);
    }

}
