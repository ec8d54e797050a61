/*
 * Gives typed access to the views of the register_tips_layout resource: a LinearLayout root, a
 * close image and a close row inside it. Either inflate overload builds the view tree and hands it
 * to bind. bind looks up each child by id, casts the root and returns the holder. bind can also
 * wrap a tree that was inflated elsewhere, and getRoot returns that same root.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class RegisterTipsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout llClose;

  private RegisterTipsLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgClose,
      @NonNull LinearLayout llClose) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.llClose = llClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterTipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply layout params; attaching is left to addView
    // below, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.register_tips_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterTipsLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Lookups run in the written order and the first miss breaks out, so when both views are
    // absent the error names img_close rather than ll_close.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.ll_close;
      LinearLayout llClose = rootView.findViewById(id);
      if (llClose == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after both lookups
      // have succeeded.
      return new RegisterTipsLayoutBinding((LinearLayout) rootView, imgClose, llClose);
    }
    // getResourceName turns the int id back into its package:type/name form, giving a message such
    // as "Missing required view with ID: <package>:id/ll_close".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
