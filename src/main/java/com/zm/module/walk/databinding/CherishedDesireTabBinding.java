/*
 * Binds the cherished_desire_tab layout, exposing a ShapeableImageView and a CircularProgressView
 * found inside a RelativeLayout root. inflate creates the tree from the layout, optionally
 * attaches it to a parent and passes it to bind. bind resolves both children by id and calls the
 * private constructor. A missing child aborts with a NullPointerException naming its id, and a
 * root that is not a RelativeLayout aborts with a ClassCastException.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zm.module.walk.R;
import com.zm.module.walk.widget.CircularProgressView;

public final class CherishedDesireTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView tabIcon;

  @NonNull
  public final CircularProgressView countProgressView;

  private CherishedDesireTabBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeableImageView tabIcon, @NonNull CircularProgressView countProgressView) {
    this.rootView = rootView;
    this.tabIcon = tabIcon;
    this.countProgressView = countProgressView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CherishedDesireTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CherishedDesireTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root, which bind needs.
    // Attaching is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.cherished_desire_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CherishedDesireTabBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      // The field name tabIcon differs from the id cherished_desire_tab_icon. A rename on either
      // side must keep this lookup in step with the layout.
      id = R.id.cherished_desire_tab_icon;
      ShapeableImageView tabIcon = rootView.findViewById(id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.count_progress_view;
      CircularProgressView countProgressView = rootView.findViewById(id);
      if (countProgressView == null) {
        break missingId;
      }

      // Both lookups succeeded. The root cast requires the layout's top view to be a
      // RelativeLayout.
      return new CherishedDesireTabBinding((RelativeLayout) rootView, tabIcon, countProgressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
