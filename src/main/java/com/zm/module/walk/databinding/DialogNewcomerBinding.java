/*
 * Wraps the dialog_newcomer layout, whose ConstraintLayout root holds three images and two text
 * views, in final typed fields. inflate creates the tree and bind resolves each child by id. bind
 * either returns a fully populated binding or throws a NullPointerException naming the first
 * absent view. The fields are never reassigned, so one instance stays tied to the single tree it
 * was bound from.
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

public final class DialogNewcomerBinding implements ViewBinding {
  /**
   * This is returned by getRoot under the narrower ConstraintLayout type that the ViewBinding
   * interface allows.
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
  public final AppCompatTextView tvMoneyAmount;

  @NonNull
  public final AppCompatTextView tvMoneyUnit;

  /**
   * The constructor is private, and bind calls it only after every argument has passed its null
   * check; that is what backs the NonNull marks on the fields.
   */
  private DialogNewcomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivNewcomerBg,
      @NonNull AppCompatImageView ivNewcomerMsg, @NonNull AppCompatTextView tvMoneyAmount,
      @NonNull AppCompatTextView tvMoneyUnit) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivNewcomerBg = ivNewcomerBg;
    this.ivNewcomerMsg = ivNewcomerMsg;
    this.tvMoneyAmount = tvMoneyAmount;
    this.tvMoneyUnit = tvMoneyUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewcomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only for layout parameters. Attachment happens separately
   * through addView and only when attachToParent is true, in which case parent must not be null.
   */
  @NonNull
  public static DialogNewcomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_newcomer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewcomerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The labeled block lets every miss leave through one shared throw below instead of repeating
    // it after each lookup. Falling off the end is impossible because the block ends in a return.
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

      id = R.id.tv_money_amount;
      AppCompatTextView tvMoneyAmount = rootView.findViewById(id);
      if (tvMoneyAmount == null) {
        break missingId;
      }

      id = R.id.tv_money_unit;
      AppCompatTextView tvMoneyUnit = rootView.findViewById(id);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      // The ClassCastException from this cast can occur only after all five views have been found.
      return new DialogNewcomerBinding((ConstraintLayout) rootView, ivClose, ivNewcomerBg,
          ivNewcomerMsg, tvMoneyAmount, tvMoneyUnit);
    }
    // The resource lookup turns the stored integer back into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
