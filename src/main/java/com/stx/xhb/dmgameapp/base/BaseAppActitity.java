/*
 * Fixes the setup order for activities. The subclass layout is set first, then views are bound
 * with ButterKnife, then onInitialization runs, so the subclass can already use its bound views
 * there. The bindings are released in onDestroy, and initToolBar gives any toolbar a title and a
 * back arrow that finishes the activity.
 */
package com.stx.xhb.dmgameapp.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valmeren.box.dnsw.R;

import butterknife.ButterKnife;

/**
 * 页面基类：设置布局、绑定控件，再交给子类初始化
 */
public abstract class BaseAppActitity extends AppCompatActivity {

    protected abstract int getLayoutResource();

    protected abstract void onInitialization(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // Binding must follow setContentView, since the view fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        onInitialization(savedInstanceState);
    }

    /**
     * 标题栏：显示标题，返回箭头关闭页面
     */
    protected void initToolBar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationContentDescription("返回");
        // The navigation click finishes only this activity. No back-stack handling is done here.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
