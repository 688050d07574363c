/*
 * Turns a Fragment's lifecycle and visibility-hint callbacks into its owner's immersion-bar setup
 * and its lazy-load, visible and invisible hooks. The fragment creates it with itself and forwards
 * onCreate, onViewCreated, onResume, onConfigurationChanged, onHiddenChanged and onDestroyView to
 * it. Three flags carry state between calls: created gates the hidden-change path, while
 * viewCreated and lazyLoaded let each lazy hook fire once, whichever path reaches it first. After
 * detach every callback does nothing, since each checks the fragment reference.
 */
package app.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Relays fragment lifecycle and visibility events to the fragment's ImmersionOwner. Most
 * callbacks act only while the fragment's user-visible hint is set.
 */
public class ImmersionDelegate {
    public ImmersionOwner owner;
    public boolean created = false;
    public boolean viewCreated = false;
    public boolean lazyLoaded;
    public Fragment fragment;

    /**
     * Rejects any fragment that does not implement ImmersionOwner, so owner is non-null until
     * detach.
     */
    public ImmersionDelegate(Fragment f) {
        this.fragment = f;
        if (f instanceof ImmersionOwner) {
            owner = (ImmersionOwner) f;
        } else {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
    }

    public boolean isUserVisible() {
        return this.fragment != null && this.fragment.getUserVisibleHint();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.created = true;
        if (this.fragment != null && this.fragment.getUserVisibleHint()) {
            if (owner.immersionBarEnabled()) {
                owner.initImmersionBar();
            }
            // lazyLoaded makes onLazyAfterView run at most once, whether onCreate or onHiddenChanged
            // reaches it first.
            if (!lazyLoaded) {
                owner.onLazyAfterView();
                lazyLoaded = true;
            }
        }
    }

    /**
     * A configuration change re-applies the bar and reports visible again while the fragment is
     * shown.
     */
    public void onConfigurationChanged(Configuration config) {
        if (this.fragment != null && this.fragment.getUserVisibleHint()) {
            if (owner.immersionBarEnabled()) {
                owner.initImmersionBar();
            }
            owner.onVisible();
        }
    }

    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        // onLazyBeforeView runs at most once, the first time the view exists while visible.
        // onHiddenChanged covers a fragment that becomes visible later.
        if (this.fragment != null && this.fragment.getUserVisibleHint() && !viewCreated) {
            owner.onLazyBeforeView();
            viewCreated = true;
        }
    }

    /**
     * Clears both references so later callbacks are ignored and the fragment is no longer held.
     */
    public void detach() {
        this.fragment = null;
        owner = null;
    }

    /**
     * Only sets the inverse visibility hint; it does not itself invoke onHiddenChanged or any
     * owner hook.
     */
    public void setHidden(boolean hidden) {
        if (this.fragment != null)
            this.fragment.setUserVisibleHint(!hidden);
    }

    /**
     * Reports invisible on every view teardown, without checking the visibility hint.
     */
    public void onDestroyView() {
        if (this.fragment != null) {
            owner.onInvisible();
        }
    }

    public void onResume() {
        if (this.fragment != null && this.fragment.getUserVisibleHint()) {
            owner.onVisible();
        }
    }

    /**
     * Example: a fragment whose onCreate ran with the hint off, then shown here, gets
     * onLazyBeforeView, the bar, onLazyAfterView and onVisible in that order. Before onCreate has
     * run, only onLazyBeforeView can fire.
     */
    public void onHiddenChanged(boolean isHidden) {
        if (this.fragment != null) {
            if (this.fragment.getUserVisibleHint()) {
                if (!viewCreated) {
                    owner.onLazyBeforeView();
                    viewCreated = true;
                }
                if (created && this.fragment.getUserVisibleHint()) {
                    if (owner.immersionBarEnabled()) {
                        owner.initImmersionBar();
                    }
                    if (!lazyLoaded) {
                        owner.onLazyAfterView();
                        lazyLoaded = true;
                    }
                    owner.onVisible();
                }
            } else {
                // Invisible is reported only after onCreate has run, matching the created check in
                // the visible branch.
                if (created) {
                    owner.onInvisible();
                }
            }
        }
    }
}
