/*
 * Maps sign_item_layout3 onto fields: its LinearLayoutCompat root, a money TextView and a top
 * TextView. The inflate overloads create the tree from the resource and route it through bind.
 * bind does the id lookups in order and builds the holder only after both succeed. getRoot returns
 * the same root that bind received.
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

public final class SignItemLayout3Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvTop;

  private SignItemLayout3Binding(@NonNull LinearLayoutCompat rootView, @NonNull TextView tvMoney,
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
  public static SignItemLayout3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignItemLayout3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sign_item_layout3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignItemLayout3Binding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // With both children absent, only tv_money is reported, because the lookup for tv_money runs
    // first and breaks out straight away.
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

      // A root that is not a LinearLayoutCompat makes this cast throw ClassCastException.
      return new SignItemLayout3Binding((LinearLayoutCompat) rootView, tvMoney, tvTop);
    }
    // The stored id is converted to its resource name for the message, for example
    // "<package>:id/tv_money".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
