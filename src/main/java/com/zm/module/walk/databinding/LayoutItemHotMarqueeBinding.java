/*
 * Binds layout_item_hot_marquee, exposing a LinearLayout root with an avatar image, a title text
 * and an inner LinearLayout found by id. The inflate overloads inflate the layout, optionally add
 * it to a parent, then call bind. bind checks iv_avatar, ll_root and tv_title in that order and
 * builds the holder only when all three exist. Otherwise it throws a NullPointerException naming
 * the first id not found.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zm.module.walk.R;

public final class LayoutItemHotMarqueeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ShapeableImageView ivAvatar;

    /**
     * Found by the id ll_root, not taken from the root. Because findViewById also checks the view
     * it is called on, this is the root itself only if the root carries that id.
     */
    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final TextView tvTitle;

    private LayoutItemHotMarqueeBinding(@NonNull LinearLayout rootView,
            @NonNull ShapeableImageView ivAvatar, @NonNull LinearLayout llRoot,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.llRoot = llRoot;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutItemHotMarqueeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutItemHotMarqueeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, the parent must be non-null, since it is used directly by
        // addView.
        View root = inflater.inflate(R.layout.layout_item_hot_marquee, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutItemHotMarqueeBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.iv_avatar;
            // The declared type drives the cast in findViewById's generic return, so a view with
            // this id of another type throws ClassCastException rather than being reported as
            // missing.
            ShapeableImageView ivAvatar = rootView.findViewById(id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.ll_root;
            LinearLayout llRoot = rootView.findViewById(id);
            if (llRoot == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws after all three lookups
            // succeed.
            return new LayoutItemHotMarqueeBinding((LinearLayout) rootView, ivAvatar, llRoot,
                    tvTitle);
        }
        // For example, a missing tv_title leaves id at R.id.tv_title, and the message ends in
        // id/tv_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
