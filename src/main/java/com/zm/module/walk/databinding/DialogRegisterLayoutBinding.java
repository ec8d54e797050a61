/*
 * Binds dialog_register_layout, whose root is a LinearLayout, to typed fields: a close image, a
 * background image, a remind row, a RecyclerView and a text view. inflate ends in bind, which is
 * the only caller of the private constructor. rootLayout and the private rootView refer to one
 * object, because bind casts the root once and passes it twice. The first child that cannot be
 * found aborts binding with its resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class DialogRegisterLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a public alias of the root, the same LinearLayout that getRoot returns. It is never
   * looked up by id.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgSignBg;

  @NonNull
  public final LinearLayout llRemind;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvSign;

  private DialogRegisterLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull ImageView imgClose, @NonNull ImageView imgSignBg,
      @NonNull LinearLayout llRemind, @NonNull RecyclerView recyclerView, @NonNull TextView tvSign) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.imgClose = imgClose;
    this.imgSignBg = imgSignBg;
    this.llRemind = llRemind;
    this.recyclerView = recyclerView;
    this.tvSign = tvSign;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This delegates with no parent and no attachment, so the result is a detached tree the caller
   * must place.
   */
  @NonNull
  public static DialogRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_register_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegisterLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another type fails with
      // ClassCastException before the missing-view check can run.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.img_close;
      ImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_sign_bg;
      ImageView imgSignBg = rootView.findViewById(id);
      if (imgSignBg == null) {
        break missingId;
      }

      id = R.id.ll_remind;
      LinearLayout llRemind = rootView.findViewById(id);
      if (llRemind == null) {
        break missingId;
      }

      // The id rcy fills the field recyclerView; the field name and the id differ here.
      id = R.id.rcy;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_sign;
      TextView tvSign = rootView.findViewById(id);
      if (tvSign == null) {
        break missingId;
      }

      return new DialogRegisterLayoutBinding((LinearLayout) rootView, rootLayout, imgClose,
          imgSignBg, llRemind, recyclerView, tvSign);
    }
    // id holds the lookup that failed, for example ll_remind when both images exist but the remind
    // row does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
