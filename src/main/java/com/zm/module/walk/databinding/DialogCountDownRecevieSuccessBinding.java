/*
 * Binds the dialog_count_down_recevie_success layout: four AppCompat image and text views under a
 * ConstraintLayout root. inflate inflates the layout without attaching, optionally adds it to a
 * parent and delegates to bind. bind looks up each child by id and builds the binding through the
 * private constructor. A child missing from the tree aborts bind with a NullPointerException
 * naming the first absent id.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class DialogCountDownRecevieSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivNewcomerBg;

  @NonNull
  public final AppCompatTextView moneyTv;

  @NonNull
  public final AppCompatTextView tvMoneyUnit;

  private DialogCountDownRecevieSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivNewcomerBg,
      @NonNull AppCompatTextView moneyTv, @NonNull AppCompatTextView tvMoneyUnit) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivNewcomerBg = ivNewcomerBg;
    this.moneyTv = moneyTv;
    this.tvMoneyUnit = tvMoneyUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCountDownRecevieSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCountDownRecevieSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attachToRoot to false makes the inflater return this layout's root, not the parent,
    // so bind receives the view it expects.
    View root = inflater.inflate(R.layout.dialog_count_down_recevie_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCountDownRecevieSuccessBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      // DialogCountDownRecevieBinding also uses iv_close, iv_newcomer_bg and money_tv. Lookups are
      // scoped to rootView's tree, so each binding finds only its own layout's views.
      id = R.id.iv_close;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_newcomer_bg;
      AppCompatImageView ivNewcomerBg = rootView.findViewById(id);
      if (ivNewcomerBg == null) {
        break missingId;
      }

      id = R.id.money_tv;
      AppCompatTextView moneyTv = rootView.findViewById(id);
      if (moneyTv == null) {
        break missingId;
      }

      id = R.id.tv_money_unit;
      AppCompatTextView tvMoneyUnit = rootView.findViewById(id);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      // All four lookups succeeded. The root must be a ConstraintLayout or this cast throws
      // ClassCastException.
      return new DialogCountDownRecevieSuccessBinding((ConstraintLayout) rootView, ivClose,
          ivNewcomerBg, moneyTv, tvMoneyUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
