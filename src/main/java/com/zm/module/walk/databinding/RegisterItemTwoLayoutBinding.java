/*
 * Binds register_item_two_layout, exposing a FrameLayout root, an inner LinearLayout and two text
 * views. It uses the same three id constants as RegisterItemLayoutBinding, but it is a separate
 * type tied to a different layout. inflate creates the tree and passes it to bind, which checks
 * each id in turn and throws a NullPointerException naming the first one not found.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class RegisterItemTwoLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout llSigned;

    @NonNull
    public final TextView tvMoney;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, after all three children have been found.
     */
    private RegisterItemTwoLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout llSigned, @NonNull TextView tvMoney, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.llSigned = llSigned;
        this.tvMoney = tvMoney;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RegisterItemTwoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RegisterItemTwoLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params; if attachToParent is true, it must also be non-null
        // for addView.
        View root = inflater.inflate(R.layout.register_item_two_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RegisterItemTwoLayoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            // Checks run ll_signed, tv_money, tv_title; the first null ends the search, so later
            // ids are never checked.
            id = R.id.ll_signed;
            LinearLayout llSigned = rootView.findViewById(id);
            if (llSigned == null) {
                break missingId;
            }

            id = R.id.tv_money;
            TextView tvMoney = rootView.findViewById(id);
            if (tvMoney == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, after the child
            // lookups succeed.
            return new RegisterItemTwoLayoutBinding((FrameLayout) rootView, llSigned, tvMoney,
                    tvTitle);
        }
        // For example, a missing tv_money leaves id at R.id.tv_money, so the message ends in
        // id/tv_money.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
