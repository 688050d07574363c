/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions), which no registry serves: it
 * answers from the permissions that the system holds for the app. Only the members that the app
 * calls.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /** One Permission for each name, granted when the system holds it. */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> results = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(fragment.requireContext(), name)
                    == PackageManager.PERMISSION_GRANTED;
            results.add(new Permission(name, granted,
                    !granted && fragment.shouldShowRequestPermissionRationale(name)));
        }
        return Observable.fromIterable(results);
    }

    /** One Permission for all the names: granted when every one is held. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return requestEach(permissions).toList().map(results -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : results) {
                granted &= permission.granted;
                rationale |= permission.shouldShowRequestPermissionRationale;
            }
            return new Permission(String.join(", ", permissions), granted, rationale);
        }).toObservable();
    }
}
