/*
 * Wraps a view tree inflated from item_curettage_layout and exposes its UILinearLayout root plus
 * five children as typed fields. Both inflate overloads end in bind. bind looks up each child by
 * id under the root, casts the root and builds the holder through the private constructor. If a
 * child is missing, bind throws a NullPointerException naming that child's id, so callers can read
 * the fields without their own findViewById calls or null checks.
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
import com.zm.module.walk.widget.UILinearLayout;
import com.zm.module.walk.widget.scratchcard.ScratchCard;

public final class ItemCurettageLayoutBinding implements ViewBinding {
    @NonNull
    private final UILinearLayout rootView;

    @NonNull
    public final TextView itemCurettageTv;

    @NonNull
    public final LinearLayout itemLayout;

    @NonNull
    public final ImageView itemRedPacketIv;

    @NonNull
    public final ScratchCard scratchCard;

    @NonNull
    public final TextView tipsTv;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private ItemCurettageLayoutBinding(@NonNull UILinearLayout rootView,
            @NonNull TextView itemCurettageTv, @NonNull LinearLayout itemLayout,
            @NonNull ImageView itemRedPacketIv, @NonNull ScratchCard scratchCard,
            @NonNull TextView tipsTv) {
        this.rootView = rootView;
        this.itemCurettageTv = itemCurettageTv;
        this.itemLayout = itemLayout;
        this.itemRedPacketIv = itemRedPacketIv;
        this.scratchCard = scratchCard;
        this.tipsTv = tipsTv;
    }

    @Override
    @NonNull
    public UILinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCurettageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflated root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCurettageLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attachToParent false lets the parent supply layout params
        // while the add happens below by hand. When attachToParent is true, the parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.item_curettage_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCurettageLayoutBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = R.id.item_curettage_tv;
            TextView itemCurettageTv = rootView.findViewById(id);
            if (itemCurettageTv == null) {
                break missingId;
            }

            id = R.id.item_layout;
            LinearLayout itemLayout = rootView.findViewById(id);
            if (itemLayout == null) {
                break missingId;
            }

            id = R.id.item_red_packet_iv;
            ImageView itemRedPacketIv = rootView.findViewById(id);
            if (itemRedPacketIv == null) {
                break missingId;
            }

            id = R.id.scratch_card;
            ScratchCard scratchCard = rootView.findViewById(id);
            if (scratchCard == null) {
                break missingId;
            }

            id = R.id.tips_tv;
            TextView tipsTv = rootView.findViewById(id);
            if (tipsTv == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a UILinearLayout; any other root type throws
            // ClassCastException here even when all five children were found.
            return new ItemCurettageLayoutBinding((UILinearLayout) rootView, itemCurettageTv,
                    itemLayout, itemRedPacketIv, scratchCard, tipsTv);
        }
        // getResourceName turns the int id into a name of the form package:id/entry. For example,
        // if only tips_tv is absent, id still holds R.id.tips_tv here and the message ends in
        // id/tips_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
