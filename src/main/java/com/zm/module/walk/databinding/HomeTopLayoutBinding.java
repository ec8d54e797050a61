/*
 * Wraps the home_top_layout layout, whose root is a RelativeLayout, with one looked-up child, the
 * image at iv_home_select. The root is also exposed a second time as rootRelative. inflate and
 * bind follow the same path as the other bindings here, and bind throws naming iv_home_select when
 * that image is missing.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class HomeTopLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivHomeSelect;

  /**
   * Same object as rootView, set from a cast of the root in bind, so it exposes the root under a
   * public field name.
   */
  @NonNull
  public final RelativeLayout rootRelative;

  private HomeTopLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivHomeSelect,
      @NonNull RelativeLayout rootRelative) {
    this.rootView = rootView;
    this.ivHomeSelect = ivHomeSelect;
    this.rootRelative = rootRelative;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Builds LayoutParams from parent when one is given, but never attaches; attaching is left to
    // the check below.
    View root = inflater.inflate(R.layout.home_top_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a RelativeLayout root holding a view with id iv_home_select; findViewById also checks
   * the root itself.
   */
  @NonNull
  public static HomeTopLayoutBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first missing id is reported in the exception below.
    int id;
    missingId: {
      id = R.id.iv_home_select;
      ImageView ivHomeSelect = rootView.findViewById(id);
      if (ivHomeSelect == null) {
        break missingId;
      }

      // The cast throws ClassCastException for any other root type; it runs only after the image
      // lookup has succeeded.
      RelativeLayout rootRelative = (RelativeLayout) rootView;

      return new HomeTopLayoutBinding((RelativeLayout) rootView, ivHomeSelect, rootRelative);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
