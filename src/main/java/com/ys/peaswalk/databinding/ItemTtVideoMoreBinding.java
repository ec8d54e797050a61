/*
 * Binds the views of the item_tt_video_more layout, whose root is a ConstraintLayout, to typed
 * fields so callers reach them without repeated lookups. Both inflate overloads build the view
 * tree and pass its root to bind. bind finds each child by ID and hands all of them to the private
 * constructor. It throws a NullPointerException naming the first ID it cannot find, so a layout
 * edit that drops or renames one of the five children fails when binding, not later.
 */
package com.ys.peaswalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ys.peaswalk.R;

public final class ItemTtVideoMoreBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clLayout;

    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final TextView tvCurrent;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTotal;

    private ItemTtVideoMoreBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull ConstraintLayout clLayout, @NonNull ImageView ivImg,
                                   @NonNull TextView tvCurrent, @NonNull TextView tvTitle,
                                   @NonNull TextView tvTotal) {
        this.rootView = rootView;
        this.clLayout = clLayout;
        this.ivImg = ivImg;
        this.tvCurrent = tvCurrent;
        this.tvTitle = tvTitle;
        this.tvTotal = tvTotal;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTtVideoMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTtVideoMoreBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated detached and added afterwards. Passing parent still lets the
        // inflater apply the parent's layout parameters to the root.
        View root = inflater.inflate(R.layout.item_tt_video_more, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTtVideoMoreBinding bind(@NonNull View rootView) {
        int id;
        // The IDs are checked in a fixed order, and id always holds the one being looked up.
        // Breaking out of the labelled block therefore leaves id naming the first missing view.
        missingId: {
            id = R.id.cllayout;
            ConstraintLayout clLayout = rootView.findViewById(id);
            if (clLayout == null) {
                break missingId;
            }

            id = R.id.iv_img;
            ImageView ivImg = rootView.findViewById(id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.tv_current;
            TextView tvCurrent = rootView.findViewById(id);
            if (tvCurrent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_total;
            TextView tvTotal = rootView.findViewById(id);
            if (tvTotal == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a ConstraintLayout; binding any
            // other view type throws ClassCastException.
            return new ItemTtVideoMoreBinding((ConstraintLayout) rootView, clLayout, ivImg,
                    tvCurrent, tvTitle, tvTotal);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
