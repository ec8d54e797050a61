/*
 * Binds random_take_cash_select_layout6, a LinearLayout root exposed both as the root and as
 * container. It also exposes a close image, a checkbox with its label, a RecyclerView and two more
 * text views. inflate creates the tree and passes it to bind, which resolves the children one by
 * one and throws a NullPointerException naming the first id that is missing. The holder itself
 * only stores references; a RecyclerView adapter, listeners and text are all left for the caller
 * to set.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class RandomTakeCashSelectLayout6Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final AppCompatCheckBox cbAuto;

    /**
     * Only the reference is held; no adapter or layout manager is set up by this class.
     */
    @NonNull
    public final RecyclerView rvSign;

    @NonNull
    public final AppCompatTextView tvAuto;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvTx;

    /**
     * The parameter order differs from bind's lookup order; arguments are matched by position, so
     * the call in bind must keep the same sequence.
     */
    private RandomTakeCashSelectLayout6Binding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout container, @NonNull ImageView closeImage,
            @NonNull AppCompatCheckBox cbAuto, @NonNull RecyclerView rvSign,
            @NonNull AppCompatTextView tvAuto, @NonNull TextView tvTip, @NonNull TextView tvTx) {
        this.rootView = rootView;
        this.container = container;
        this.closeImage = closeImage;
        this.cbAuto = cbAuto;
        this.rvSign = rvSign;
        this.tvAuto = tvAuto;
        this.tvTip = tvTip;
        this.tvTx = tvTx;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RandomTakeCashSelectLayout6Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RandomTakeCashSelectLayout6Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.random_take_cash_select_layout6, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RandomTakeCashSelectLayout6Binding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            // cb_auto is checked first, so if it and any later child are both missing, the message
            // names cb_auto.
            id = R.id.cb_auto;
            AppCompatCheckBox cbAuto = rootView.findViewById(id);
            if (cbAuto == null) {
                break missingId;
            }

            // The root is cast only after cb_auto is found. A non-LinearLayout root that also
            // lacks cb_auto is reported as a missing cb_auto rather than raising
            // ClassCastException.
            LinearLayout container = (LinearLayout) rootView;

            // The remaining lookups run close_image, rv_sign, tv_auto, tv_tip, tv_tx; e.g. if only
            // tv_tip and tv_tx are absent, tv_tip is reported.
            id = R.id.close_image;
            ImageView closeImage = rootView.findViewById(id);
            if (closeImage == null) {
                break missingId;
            }

            id = R.id.rv_sign;
            RecyclerView rvSign = rootView.findViewById(id);
            if (rvSign == null) {
                break missingId;
            }

            id = R.id.tv_auto;
            AppCompatTextView tvAuto = rootView.findViewById(id);
            if (tvAuto == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tv_tx;
            TextView tvTx = rootView.findViewById(id);
            if (tvTx == null) {
                break missingId;
            }

            // Here rootView and container are the same object, cast twice.
            return new RandomTakeCashSelectLayout6Binding((LinearLayout) rootView, container,
                    closeImage, cbAuto, rvSign, tvAuto, tvTip, tvTx);
        }
        // The resource name comes from the last id assigned before the break, in the form
        // package:id/entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
