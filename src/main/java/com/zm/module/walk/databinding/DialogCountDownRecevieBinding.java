/*
 * Binds the dialog_count_down_recevie layout, whose ConstraintLayout root holds seven required
 * views of ImageView, TextView and AppCompat image and text types. Callers inflate through either
 * inflate overload, which inflates without attaching, optionally adds the root to a parent and
 * passes it to bind. bind resolves each child by id in a fixed order and builds the binding only
 * when all are found. Otherwise it throws a NullPointerException naming the first missing id. The
 * binding holds final references only and keeps no other state.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class DialogCountDownRecevieBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogCountDownIv;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivNewcomerBg;

  @NonNull
  public final AppCompatTextView moneyTv;

  @NonNull
  public final AppCompatTextView tips;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final AppCompatTextView tvAutoClose;

  /**
   * Private so that every instance passes through bind's null checks; the arguments follow the
   * field order.
   */
  private DialogCountDownRecevieBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogCountDownIv, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivNewcomerBg, @NonNull AppCompatTextView moneyTv,
      @NonNull AppCompatTextView tips, @NonNull TextView tv1,
      @NonNull AppCompatTextView tvAutoClose) {
    this.rootView = rootView;
    this.dialogCountDownIv = dialogCountDownIv;
    this.ivClose = ivClose;
    this.ivNewcomerBg = ivNewcomerBg;
    this.moneyTv = moneyTv;
    this.tips = tips;
    this.tv1 = tv1;
    this.tvAutoClose = tvAutoClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCountDownRecevieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCountDownRecevieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the return value while still applying the
    // parent's layout params. A true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_count_down_recevie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCountDownRecevieBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.dialog_count_down_iv;
      ImageView dialogCountDownIv = rootView.findViewById(id);
      if (dialogCountDownIv == null) {
        break missingId;
      }

      id = R.id.iv_close;
      // Declared types must match the layout. findViewById's generic result is cast on assignment,
      // so a view with this id of another class throws ClassCastException rather than taking the
      // missing-id path.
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

      id = R.id.tips;
      AppCompatTextView tips = rootView.findViewById(id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_auto_close;
      AppCompatTextView tvAutoClose = rootView.findViewById(id);
      if (tvAutoClose == null) {
        break missingId;
      }

      // All seven lookups succeeded. The root must be a ConstraintLayout or this cast throws
      // ClassCastException.
      return new DialogCountDownRecevieBinding((ConstraintLayout) rootView, dialogCountDownIv,
          ivClose, ivNewcomerBg, moneyTv, tips, tv1, tvAutoClose);
    }
    // id still holds the lookup that failed, for example R.id.tips if the first four views were
    // found. getResourceName renders it as package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
