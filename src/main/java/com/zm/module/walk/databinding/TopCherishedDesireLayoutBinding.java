/*
 * Wraps top_cherished_desire_layout, whose RelativeLayout root holds an icon image and an inner
 * RelativeLayout named top1_layout. inflate reads the resource and hands the root to bind. bind
 * looks up the icon, casts the root into the container field, then looks up top1_layout. It
 * returns the holder only when both lookups succeed. rootView and container end up as the same
 * object.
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

public final class TopCherishedDesireLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cherishedDesireIcon;

  /**
   * Not a separate child: bind sets it to the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final RelativeLayout top1Layout;

  private TopCherishedDesireLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView cherishedDesireIcon, @NonNull RelativeLayout container,
      @NonNull RelativeLayout top1Layout) {
    this.rootView = rootView;
    this.cherishedDesireIcon = cherishedDesireIcon;
    this.container = container;
    this.top1Layout = top1Layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopCherishedDesireLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopCherishedDesireLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent, while attaching is done by addView and needs a non-null
    // parent when the flag is true.
    View root = inflater.inflate(R.layout.top_cherished_desire_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopCherishedDesireLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // The icon is checked first, so if it is missing the icon is reported even when the root is
      // not a RelativeLayout.
      id = R.id.cherished_desire_icon;
      ImageView cherishedDesireIcon = rootView.findViewById(id);
      if (cherishedDesireIcon == null) {
        break missingId;
      }

      // This cast runs after the icon lookup but before the top1_layout lookup; a wrong root type
      // throws ClassCastException at this point.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.top1_layout;
      RelativeLayout top1Layout = rootView.findViewById(id);
      if (top1Layout == null) {
        break missingId;
      }

      return new TopCherishedDesireLayoutBinding((RelativeLayout) rootView, cherishedDesireIcon,
          container, top1Layout);
    }
    // The failing id is turned into its resource name, for example "<package>:id/top1_layout", for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
