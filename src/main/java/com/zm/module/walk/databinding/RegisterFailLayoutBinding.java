/*
 * Binds register_fail_layout, exposing its LinearLayout root both as the root and as container,
 * along with a close image and a LinearLayout found by id. inflate creates the tree and calls
 * bind. bind casts the root first, then requires img_close and ll_close, throwing a
 * NullPointerException that names whichever is missing first.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class RegisterFailLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same instance as the root, filled by a cast in bind rather than a lookup.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView imgClose;

    @NonNull
    public final LinearLayout llClose;

    private RegisterFailLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout container, @NonNull ImageView imgClose,
            @NonNull LinearLayout llClose) {
        this.rootView = rootView;
        this.container = container;
        this.imgClose = imgClose;
        this.llClose = llClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RegisterFailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RegisterFailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params during inflation; adding happens only when attachToParent
        // is true and then needs a non-null parent.
        View root = inflater.inflate(R.layout.register_fail_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RegisterFailLayoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a LinearLayout throws
            // ClassCastException even if a child is also missing.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.img_close;
            ImageView imgClose = rootView.findViewById(id);
            if (imgClose == null) {
                break missingId;
            }

            // Reached only once img_close is found; if both are missing, only img_close is named.
            id = R.id.ll_close;
            LinearLayout llClose = rootView.findViewById(id);
            if (llClose == null) {
                break missingId;
            }

            return new RegisterFailLayoutBinding((LinearLayout) rootView, container, imgClose,
                    llClose);
        }
        // For example, a missing ll_close gives a message ending in id/ll_close.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
