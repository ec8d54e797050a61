/*
 * Holds the views of view_center_layout: a RelativeLayout root and one TextView, center_content,
 * inside it. inflate builds the tree and delegates to bind. bind finds the text by id and casts
 * the root. It stores the root both as rootView and as the public container field, so both refer
 * to the same view.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class ViewCenterLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView centerContent;

  /**
   * Same object as rootView; it is taken from the root in bind, not found by id.
   */
  @NonNull
  public final RelativeLayout container;

  private ViewCenterLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView centerContent, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.centerContent = centerContent;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCenterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCenterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is done below and fails on a null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_center_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCenterLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // center_content is the only lookup, so a failure here always names it.
    missingId: {
      id = R.id.center_content;
      TextView centerContent = rootView.findViewById(id);
      if (centerContent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; after the text has been found, any other type throws
      // ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      return new ViewCenterLayoutBinding((RelativeLayout) rootView, centerContent, container);
    }
    // The id is shown as its resource name, for example "<package>:id/center_content", in the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
