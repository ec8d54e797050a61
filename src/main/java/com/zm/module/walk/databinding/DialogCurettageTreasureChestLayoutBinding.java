/*
 * Binds the dialog_curettage_treasure_chest_layout resource to four typed fields under a
 * ConstraintLayout root. Either inflate overload ends in bind, which is the only path to the
 * private constructor. A caller holding an instance can therefore use ivClose, ivNewcomerBg,
 * moneyTv and tvMoneyUnit without null checks. bind keeps the id of the first view it cannot find
 * and reports it by resource name.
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

public final class DialogCurettageTreasureChestLayoutBinding implements ViewBinding {
  /**
   * This is the object bind received, narrowed to ConstraintLayout. It is reachable only through
   * getRoot, not as a public field.
   */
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

  private DialogCurettageTreasureChestLayoutBinding(@NonNull ConstraintLayout rootView,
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
  public static DialogCurettageTreasureChestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters declared on the XML root have no parent to generate them,
    // so the caller must supply them when adding the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCurettageTreasureChestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_curettage_treasure_chest_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById also matches rootView itself, so a required id placed on the root element would
   * still be found.
   */
  @NonNull
  public static DialogCurettageTreasureChestLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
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

      return new DialogCurettageTreasureChestLayoutBinding((ConstraintLayout) rootView, ivClose,
          ivNewcomerBg, moneyTv, tvMoneyUnit);
    }
    // This is reached only through break, with id set to the lookup that returned null. For
    // example, a layout lacking money_tv reports money_tv even though iv_close and iv_newcomer_bg
    // were found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
