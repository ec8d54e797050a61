/*
 * Exposes the seven required children of the dialog_task_video_receive layout as final fields
 * under a ConstraintLayout root. inflate creates the view tree and passes it to bind. bind checks
 * each child in turn and either builds the binding through the private constructor or throws a
 * NullPointerException naming the first id it could not resolve. A held instance therefore has
 * every field non-null.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class DialogTaskVideoReceiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is filled from the id des; the field name differs from the id.
   */
  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivNewcomerBg;

  @NonNull
  public final AppCompatImageView ivNewcomerMsg;

  @NonNull
  public final AppCompatTextView moneyTv;

  @NonNull
  public final AppCompatTextView next;

  @NonNull
  public final AppCompatTextView tvMoneyUnit;

  /**
   * Every argument has already passed a null check in bind, which is this constructor's only
   * caller.
   */
  private DialogTaskVideoReceiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivNewcomerBg, @NonNull AppCompatImageView ivNewcomerMsg,
      @NonNull AppCompatTextView moneyTv, @NonNull AppCompatTextView next,
      @NonNull AppCompatTextView tvMoneyUnit) {
    this.rootView = rootView;
    this.description = description;
    this.ivClose = ivClose;
    this.ivNewcomerBg = ivNewcomerBg;
    this.ivNewcomerMsg = ivNewcomerMsg;
    this.moneyTv = moneyTv;
    this.next = next;
    this.tvMoneyUnit = tvMoneyUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTaskVideoReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated detached and attached afterwards only if asked. attachToParent true
   * with a null parent is not allowed.
   */
  @NonNull
  public static DialogTaskVideoReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_task_video_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTaskVideoReceiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // There are seven lookups in fixed order, and the first null wins. If des is missing, nothing
    // else is checked and des is reported even if next is also absent.
    missingId: {
      id = R.id.des;
      // findViewById's generic result is cast to the variable's type at this assignment. A view of
      // an unrelated class under this id would throw ClassCastException here instead of reaching
      // the missing-view path. An AppCompatTextView still fits, since it extends TextView.
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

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

      id = R.id.next;
      AppCompatTextView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.tv_money_unit;
      AppCompatTextView tvMoneyUnit = rootView.findViewById(id);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      // The root cast is checked only after all seven children exist.
      return new DialogTaskVideoReceiveBinding((ConstraintLayout) rootView, description, ivClose,
          ivNewcomerBg, ivNewcomerMsg, moneyTv, next, tvMoneyUnit);
    }
    // This is reached only via break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
