/*
 * Binds money_get_user_layout, exposing its LinearLayout root and one text view. inflate builds
 * the tree and calls bind, which returns a holder only if tv_money is present under the root and
 * otherwise throws a NullPointerException naming tv_money.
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

import com.zm.module.walk.R;

public final class MoneyGetUserLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Always non-null in a built instance, since bind checks it before the constructor runs.
     */
    @NonNull
    public final TextView tvMoney;

    private MoneyGetUserLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMoney) {
        this.rootView = rootView;
        this.tvMoney = tvMoney;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MoneyGetUserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MoneyGetUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; with attachToParent true it must be non-null for
        // addView.
        View root = inflater.inflate(R.layout.money_get_user_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MoneyGetUserLayoutBinding bind(@NonNull View rootView) {
        // The required child is looked up; if missing, it is reported by its id.
        int id;
        missingId: {
            id = R.id.tv_money;
            TextView tvMoney = rootView.findViewById(id);
            if (tvMoney == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new MoneyGetUserLayoutBinding((LinearLayout) rootView, tvMoney);
        }
        // With a single lookup, the name reported here can only be tv_money.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
