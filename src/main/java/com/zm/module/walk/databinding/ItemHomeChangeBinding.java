/*
 * Holds the item_home_change view tree: the root LinearLayout, exposed both as the root and as
 * container, and two AppCompat children found by id. inflate creates the tree and passes it to
 * bind. bind checks iv_redpacket and then tv_step, and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class ItemHomeChangeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as the root, not a separate child; bind fills it by casting rootView rather
     * than by a lookup.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final AppCompatImageView ivRedpacket;

    @NonNull
    public final AppCompatTextView tvStep;

    private ItemHomeChangeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
            @NonNull AppCompatImageView ivRedpacket, @NonNull AppCompatTextView tvStep) {
        this.rootView = rootView;
        this.container = container;
        this.ivRedpacket = ivRedpacket;
        this.tvStep = tvStep;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomeChangeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomeChangeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent true with a null parent fails at addView with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_home_change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomeChangeBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            // The root needs no null check, but this cast throws ClassCastException before any
            // child lookup if the root is not a LinearLayout.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.iv_redpacket;
            AppCompatImageView ivRedpacket = rootView.findViewById(id);
            if (ivRedpacket == null) {
                break missingId;
            }

            id = R.id.tv_step;
            AppCompatTextView tvStep = rootView.findViewById(id);
            if (tvStep == null) {
                break missingId;
            }

            return new ItemHomeChangeBinding((LinearLayout) rootView, container, ivRedpacket,
                    tvStep);
        }
        // When tv_step alone is missing, id still equals R.id.tv_step as control leaves the block,
        // so the message names tv_step and not iv_redpacket.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
