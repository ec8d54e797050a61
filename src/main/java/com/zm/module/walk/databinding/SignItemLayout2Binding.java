/*
 * Typed holder for sign_item_layout2, which has the same shape as the first sign item layout: a
 * LinearLayoutCompat root with tv_money and tv_top. inflate reads the layout resource and passes
 * the root to bind. bind finds each TextView by id, then casts the root and builds the holder. Any
 * missing view ends in a NullPointerException that names it.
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

public final class SignItemLayout2Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvTop;

  private SignItemLayout2Binding(@NonNull LinearLayoutCompat rootView, @NonNull TextView tvMoney,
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
  public static SignItemLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignItemLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps the parent's layout params while leaving
    // attachment to the flag; a null parent with the flag true fails at addView.
    View root = inflater.inflate(R.layout.sign_item_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignItemLayout2Binding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // The first lookup that returns null breaks to the throw below, with id still holding the view
    // that was not found.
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

      // The root must be a LinearLayoutCompat, or the cast throws ClassCastException.
      return new SignItemLayout2Binding((LinearLayoutCompat) rootView, tvMoney, tvTop);
    }
    // getResourceName gives the package:type/name form of the id, so a missing top text is
    // reported as "<package>:id/tv_top".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
