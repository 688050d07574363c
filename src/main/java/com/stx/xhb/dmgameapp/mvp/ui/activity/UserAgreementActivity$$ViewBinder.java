/*
 * Binds the activity's views to its fields: bind finds the toolbar and text view by id in the
 * source and casts each into the target's field, and unbind sets both fields back to null.
 */
package com.stx.xhb.dmgameapp.mvp.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valmeren.box.dnsw.R;

public class UserAgreementActivity$$ViewBinder<T extends UserAgreementActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws instead of returning null when the id is missing, and the quoted
        // field name is used in that error.
        view = finder.findRequiredView(source, R.id.setting_toolbar, "field 'settingToolbar'");
        target.settingToolbar = finder.castView(view, R.id.setting_toolbar, "field 'settingToolbar'");
        view = finder.findRequiredView(source, R.id.content_tv, "field 'contentTV'");
        target.contentTV = finder.castView(view, R.id.content_tv, "field 'contentTV'");
    }

    @Override
    public void unbind(T target) {
        // Only the target's references are cleared; the views are left untouched.
        target.settingToolbar = null;
        target.contentTV = null;
    }
}
