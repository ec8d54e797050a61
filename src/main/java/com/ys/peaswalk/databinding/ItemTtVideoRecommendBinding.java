/*
 * Binds the views of the item_tt_video_recommend layout, whose root is a LinearLayout, to typed
 * fields. Both inflate overloads create the tree and pass its root to bind. bind looks up four
 * children by ID and throws a NullPointerException naming the first ID it does not find.
 */
package com.ys.peaswalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ys.peaswalk.R;

public final class ItemTtVideoRecommendBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final LinearLayout llAll;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvTitle;

    private ItemTtVideoRecommendBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivImg,
                                        @NonNull LinearLayout llAll, @NonNull TextView tvCount,
                                        @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivImg = ivImg;
        this.llAll = llAll;
        this.tvCount = tvCount;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTtVideoRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTtVideoRecommendBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated without attaching and added to parent only on request. A true
        // attachToParent therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.item_tt_video_recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTtVideoRecommendBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup so that, after a break, it identifies the missing view
        // for the error message below.
        missingId: {
            id = R.id.iv_img;
            ImageView ivImg = rootView.findViewById(id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.ll_all;
            LinearLayout llAll = rootView.findViewById(id);
            if (llAll == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = rootView.findViewById(id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout, or this cast throws ClassCastException.
            return new ItemTtVideoRecommendBinding((LinearLayout) rootView, ivImg, llAll, tvCount,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
