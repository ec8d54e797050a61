/*
 * Wraps the bottom_notice_layout root as a binding with no child lookups: the root
 * ConstraintLayout is exposed both through getRoot() and through the rootLayout field. inflate
 * builds the tree, optionally attaches it to a parent, and hands it to bind.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class BottomNoticeLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  private BottomNoticeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNoticeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNoticeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_notice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNoticeLayoutBinding bind(@NonNull View rootView) {
    // With no findViewById calls, a null root would otherwise pass the casts unnoticed, so it is
    // rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as the root; a root of another type throws ClassCastException.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    return new BottomNoticeLayoutBinding((ConstraintLayout) rootView, rootLayout);
  }
}
