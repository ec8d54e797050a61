/*
 * Wraps the item_cherished_desire layout: a LinearLayout root and the ImageView found under it by
 * the id image. inflate and bind work as in the other bindings here, and bind throws, naming
 * image, when that view is absent.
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

public final class ItemCherishedDesireBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Private, so the only way in is bind, which has already checked image for null.
   */
  private ItemCherishedDesireBinding(@NonNull LinearLayout rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCherishedDesireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCherishedDesireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind always gets the item's own root; attaching, when
    // requested, happens in the next step.
    View root = inflater.inflate(R.layout.item_cherished_desire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only one lookup, so the exception below can only name image; a root of another type fails at
   * the cast instead.
   */
  @NonNull
  public static ItemCherishedDesireBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first missing id is reported in the exception below.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // Casts the root after the lookup; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemCherishedDesireBinding((LinearLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
