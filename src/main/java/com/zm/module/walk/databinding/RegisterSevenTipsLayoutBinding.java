/*
 * Binds register_seven_tips_layout, exposing its LinearLayout root, a close image, a LinearLayout
 * and a text view. The inflate overloads create the tree and hand it to bind. bind looks up
 * img_close, ll_close and tv_cur_day in that order and returns a holder only when all three are
 * present. The first missing one ends in a NullPointerException carrying its resource name.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class RegisterSevenTipsLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final LinearLayout llClose;

    @NonNull
    public final TextView tvCurDay;

    /**
     * Private, so the only path to an instance is through bind's null checks.
     */
    private RegisterSevenTipsLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imgClose, @NonNull LinearLayout llClose,
            @NonNull TextView tvCurDay) {
        this.rootView = rootView;
        this.imgClose = imgClose;
        this.llClose = llClose;
        this.tvCurDay = tvCurDay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RegisterSevenTipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RegisterSevenTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent is allowed only while attachToParent is false, since addView is called on
        // it otherwise.
        View root = inflater.inflate(R.layout.register_seven_tips_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RegisterSevenTipsLayoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.img_close;
            ImageView imgClose = rootView.findViewById(id);
            if (imgClose == null) {
                break missingId;
            }

            id = R.id.ll_close;
            LinearLayout llClose = rootView.findViewById(id);
            if (llClose == null) {
                break missingId;
            }

            // Reached only after img_close and ll_close are found; if tv_cur_day is the only gap,
            // it is the id reported.
            id = R.id.tv_cur_day;
            TextView tvCurDay = rootView.findViewById(id);
            if (tvCurDay == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new RegisterSevenTipsLayoutBinding((LinearLayout) rootView, imgClose, llClose,
                    tvCurDay);
        }
        // getResourceName yields package:id/entry for the id that failed, e.g. a name ending in
        // id/img_close when that lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
