/*
 * Hosts the main screen. The launching intent's extras go to an InitFragment, activity results go
 * to the share SDK, and when the activity is destroyed it releases that SDK and stops
 * DownloadService.
 */
package com.valmeren.box.dnsw.frame;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmeren.box.dnsw.R;
import com.valmeren.box.dnsw.service.DownloadService;
import com.umeng.socialize.UMShareAPI;

import app.base.BaseActivity;
import app.ui.boot.InitFragment;
import app.util.FragmentUtils;

public class MainActivity extends BaseActivity {

    /**
     * Builds an explicit intent for DownloadService, limited to this package, and asks the system
     * to stop it; if the service is not running, nothing happens.
     */
    private void stopDownloadService() {
        Intent service = new Intent(this, DownloadService.class);
        service.setPackage(this.getPackageName());
        this.stopService(service);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the share SDK, whatever its request code.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_act);
        Bundle intentArgs = this.getIntent().getExtras();
        Fragment frg = new InitFragment();
        // getExtras returns null when the intent carried no extras, and that null is passed on as
        // is, so InitFragment may get no arguments.
        frg.setArguments(intentArgs);
        FragmentUtils.addFragment(obtainFragmentManager(), frg, R.id.content_frg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UMShareAPI.get( this ).release();
        stopDownloadService();
    }
}
