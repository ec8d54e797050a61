/*
 * Wraps the select_item_layout resource, whose LinearLayout root holds a single image. inflate
 * creates the tree and passes it to bind. bind finds the image by id, casts the root and returns
 * the holder, and getRoot returns that same root.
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

public final class SelectItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItem;

  private SelectItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgItem) {
    this.rootView = rootView;
    this.imgItem = imgItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the view is added by the addView call
    // below rather than by the inflater.
    View root = inflater.inflate(R.layout.select_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectItemLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // There is only one lookup, so any failure here always reports img_item.
    missingId: {
      id = R.id.img_item;
      ImageView imgItem = rootView.findViewById(id);
      if (imgItem == null) {
        break missingId;
      }

      // The root has to be a LinearLayout, or this cast throws ClassCastException.
      return new SelectItemLayoutBinding((LinearLayout) rootView, imgItem);
    }
    // The int id is turned back into its resource name so the exception message reads like
    // "<package>:id/img_item" instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
