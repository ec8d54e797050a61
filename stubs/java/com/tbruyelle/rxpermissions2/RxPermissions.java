// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions): answers from Android's own permission check, granting what the app already holds; it shows no request dialog.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Activity activity() {
        return activity != null ? activity : fragment.getActivity();
    }

    private Context context() {
        return activity != null ? activity : fragment.requireContext();
    }

    /** Whether the app holds the permission now. */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether a device policy has taken the permission away. */
    public boolean isRevoked(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Context context = context();
        return context.getPackageManager().isPermissionRevokedByPolicy(permission, context.getPackageName());
    }

    /** isGranted under its obfuscated name. */
    public boolean j(String permission) {
        return isGranted(permission);
    }

    /** isRevoked under its obfuscated name. */
    public boolean l(String permission) {
        return isRevoked(permission);
    }

    /**
     * One Permission per name, in order, when subscribed: granted if the app holds it, otherwise
     * denied, with the rationale flag Android gives for it.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> answers = new ArrayList<>();
            Activity activity = activity();
            for (String name : permissions) {
                boolean granted = isGranted(name);
                boolean rationale = !granted && activity != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
                answers.add(new Permission(name, granted, rationale));
            }
            return Observable.fromIterable(answers);
        });
    }

    /** requestEach under its obfuscated name. */
    public Observable<Permission> r(String... permissions) {
        return requestEach(permissions);
    }
}
