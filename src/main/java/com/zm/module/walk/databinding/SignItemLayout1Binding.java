/*
 * Holds the views of sign_item_layout1: a LinearLayoutCompat root with a money text and a top
 * text. Both inflate overloads inflate that resource and delegate to bind. bind resolves the two
 * TextViews by id before it casts the root. A holder therefore exists only when every required
 * view was found, and getRoot hands back the same root.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class SignItemLayout1Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvTop;

  private SignItemLayout1Binding(@NonNull LinearLayoutCompat rootView, @NonNull TextView tvMoney,
      @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.tvMoney = tvMoney;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SignItemLayout1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignItemLayout1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true, addView does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.sign_item_layout1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignItemLayout1Binding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // tv_money is checked before tv_top, so if both are missing the exception names tv_money.
    missingId: {
      id = R.id.tv_money;
      TextView tvMoney = rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      // The cast needs a LinearLayoutCompat root and throws ClassCastException otherwise.
      return new SignItemLayout1Binding((LinearLayoutCompat) rootView, tvMoney, tvTop);
    }
    // The failing id is resolved to its full resource name, for example "<package>:id/tv_top", for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
