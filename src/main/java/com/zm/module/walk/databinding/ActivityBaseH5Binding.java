/*
 * Binds the activity_base_h5 layout to typed fields: a close ImageView, a Lottie
 * LottieAnimationView, a WVJBWebView and the root RelativeLayout. Both inflate overloads inflate
 * the layout without attaching and then call bind. bind resolves the three child views by id and
 * builds the instance. rootLayout and getRoot() refer to the same RelativeLayout, since the root
 * itself is not looked up by id.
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

import com.airbnb.lottie.LottieAnimationView;
import com.zm.module.walk.R;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class ActivityBaseH5Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView gameCloseIv;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final WVJBWebView webView;

  private ActivityBaseH5Binding(@NonNull RelativeLayout rootView, @NonNull ImageView gameCloseIv,
      @NonNull LottieAnimationView loadingView, @NonNull RelativeLayout rootLayout,
      @NonNull WVJBWebView webView) {
    this.rootView = rootView;
    this.gameCloseIv = gameCloseIv;
    this.loadingView = loadingView;
    this.rootLayout = rootLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the layout root. The optional
    // addView below performs any attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_base_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseH5Binding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.game_close_iv;
      ImageView gameCloseIv = rootView.findViewById(id);
      if (gameCloseIv == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LottieAnimationView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      // The root itself is the rootLayout view, so it is cast rather than searched for and can
      // never trigger the missing-id path. A root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.web_view;
      WVJBWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityBaseH5Binding((RelativeLayout) rootView, gameCloseIv, loadingView,
          rootLayout, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
