/*
 * Provides typed handles to the dialog_task_video_v2_layout views: a close image, two decorative
 * images, and an amount with its unit text. The inflate overloads create the layout and call bind.
 * bind is the sole route to the private constructor. Each required child is resolved by id, and
 * the first one missing stops binding with its resource name.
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

public final class DialogTaskVideoV2LayoutBinding implements ViewBinding {
  /**
   * This is private, so other code reaches the root only through getRoot, typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivNewcomerBg;

  @NonNull
  public final AppCompatImageView ivNewcomerMsg;

  @NonNull
  public final AppCompatTextView moneyTv;

  @NonNull
  public final AppCompatTextView tvMoneyUnit;

  private DialogTaskVideoV2LayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivNewcomerBg,
      @NonNull AppCompatImageView ivNewcomerMsg, @NonNull AppCompatTextView moneyTv,
      @NonNull AppCompatTextView tvMoneyUnit) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivNewcomerBg = ivNewcomerBg;
    this.ivNewcomerMsg = ivNewcomerMsg;
    this.moneyTv = moneyTv;
    this.tvMoneyUnit = tvMoneyUnit;
  }

  /**
   * This returns the same instance each time; no new view is created.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskVideoV2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This is equivalent to calling the three-argument form with a null parent and attachToParent
    // false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTaskVideoV2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_task_video_v2_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind accepts a tree inflated elsewhere, as long as it holds every required id under a
   * ConstraintLayout root.
   */
  @NonNull
  public static DialogTaskVideoV2LayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Checks run from iv_close to tv_money_unit. For example, when only tv_money_unit is missing,
    // four lookups succeed before the fifth breaks out with id set to tv_money_unit.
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

      id = R.id.iv_newcomer_msg;
      AppCompatImageView ivNewcomerMsg = rootView.findViewById(id);
      if (ivNewcomerMsg == null) {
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

      return new DialogTaskVideoV2LayoutBinding((ConstraintLayout) rootView, ivClose, ivNewcomerBg,
          ivNewcomerMsg, moneyTv, tvMoneyUnit);
    }
    // Only the first missing view appears in the message, so fixing it may reveal another missing
    // view on the next run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
