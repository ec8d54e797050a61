/*
 * Gives typed access to view_float_coin: a RelativeLayout root holding a coin image and two
 * AppCompat text views. inflate reads the resource and passes the root to bind. bind first casts
 * the root into the container field, then looks up the three children in order. It builds the
 * holder only when all three are found. container and rootView are the same object.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class ViewFloatCoinBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the root itself, the same object getRoot returns, not to a separate child found by
   * id.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatImageView ivCoin;

  @NonNull
  public final AppCompatTextView tvCoin;

  @NonNull
  public final AppCompatTextView tvCoinSum;

  private ViewFloatCoinBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout container, @NonNull AppCompatImageView ivCoin,
      @NonNull AppCompatTextView tvCoin, @NonNull AppCompatTextView tvCoinSum) {
    this.rootView = rootView;
    this.container = container;
    this.ivCoin = ivCoin;
    this.tvCoin = tvCoin;
    this.tvCoinSum = tvCoinSum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloatCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloatCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives layout params only; when attachToParent is true, addView attaches
    // the root and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_float_coin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloatCoinBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even if every child is present.
      RelativeLayout container = (RelativeLayout) rootView;

      // The order iv_coin, tv_coin, tv_coin_sum decides which view is reported: with tv_coin and
      // tv_coin_sum both absent, the message names tv_coin.
      id = R.id.iv_coin;
      AppCompatImageView ivCoin = rootView.findViewById(id);
      if (ivCoin == null) {
        break missingId;
      }

      id = R.id.tv_coin;
      AppCompatTextView tvCoin = rootView.findViewById(id);
      if (tvCoin == null) {
        break missingId;
      }

      id = R.id.tv_coin_sum;
      AppCompatTextView tvCoinSum = rootView.findViewById(id);
      if (tvCoinSum == null) {
        break missingId;
      }

      return new ViewFloatCoinBinding((RelativeLayout) rootView, container, ivCoin, tvCoin,
          tvCoinSum);
    }
    // The id of the failed lookup is resolved to a name such as "<package>:id/tv_coin_sum" for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
