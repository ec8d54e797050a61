/*
 * Ties the fragment_ks_video layout's root ConstraintLayout and its two required children to typed
 * fields. inflate hands the inflated root to bind, which looks up animationViewp and flVideo and
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zm.module.walk.R;

/**
 * fragment_ks_video 布局的视图绑定
 */
public final class FragmentKsVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationViewp;

  /**
   * Same object as rootView, because bind assigns the root itself here instead of searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout clLayout;

  @NonNull
  public final FrameLayout flVideo;

  private FragmentKsVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationViewp, @NonNull ConstraintLayout clLayout,
      @NonNull FrameLayout flVideo) {
    this.rootView = rootView;
    this.animationViewp = animationViewp;
    this.clLayout = clLayout;
    this.flVideo = flVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKsVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKsVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the root by hand, so bind receives the layout's
    // own root and not the parent; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ks_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKsVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.animationViewp;
      LottieAnimationView animationViewp = rootView.findViewById(id);
      if (animationViewp == null) {
        break missingId;
      }

      // The root is cast without a null check, so a root that is not a ConstraintLayout fails here
      // with ClassCastException after animationViewp has been found.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      id = R.id.flVideo;
      FrameLayout flVideo = rootView.findViewById(id);
      if (flVideo == null) {
        break missingId;
      }

      return new FragmentKsVideoBinding((ConstraintLayout) rootView, animationViewp, clLayout,
          flVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
