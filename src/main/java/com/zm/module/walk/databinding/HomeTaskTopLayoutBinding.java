/*
 * Holds typed references to the views of the home_task_top_layout layout, whose root is a
 * LinearLayout. inflate inflates the layout and passes its root to bind. bind looks up each of the
 * eight child views by id and either builds the instance or throws, naming the first id not found.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zm.module.walk.R;
import com.zm.module.walk.widget.StarMarqueeRecyclerView;
import com.zm.module.walk.widget.barrage.BarrageView;

/**
 * The root itself is not a public field here; callers reach it only through getRoot.
 */
public final class HomeTaskTopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarrageView barrageView;

  @NonNull
  public final TextView des;

  @NonNull
  public final StarMarqueeRecyclerView marqueeRv;

  @NonNull
  public final TextView moneyTv;

  /**
   * A LinearLayout found by id, separate from rootView unless the layout gives the root this id;
   * in that case findViewById returns the root itself, because it checks the view it is called on
   * first.
   */
  @NonNull
  public final LinearLayout noticeTopLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final ShapeableImageView userInfImage;

  @NonNull
  public final TextView userInfName;

  /**
   * Called only from bind with views already checked for non-null; the argument order there must
   * stay in step with this parameter list.
   */
  private HomeTaskTopLayoutBinding(@NonNull LinearLayout rootView, @NonNull BarrageView barrageView,
      @NonNull TextView des, @NonNull StarMarqueeRecyclerView marqueeRv,
      @NonNull TextView moneyTv, @NonNull LinearLayout noticeTopLayout, @NonNull TextView time,
      @NonNull ShapeableImageView userInfImage, @NonNull TextView userInfName) {
    this.rootView = rootView;
    this.barrageView = barrageView;
    this.des = des;
    this.marqueeRv = marqueeRv;
    this.moneyTv = moneyTv;
    this.noticeTopLayout = noticeTopLayout;
    this.time = time;
    this.userInfImage = userInfImage;
    this.userInfName = userInfName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTaskTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTaskTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attaching happens below, so bind always receives the
    // layout root and never the parent.
    View root = inflater.inflate(R.layout.home_task_top_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTaskTopLayoutBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first missing id is reported in the exception below.
    int id;
    // id is set before each search, so a break leaves the failing id in it for the message after
    // the block.
    missingId: {
      id = R.id.barrage_view;
      BarrageView barrageView = rootView.findViewById(id);
      if (barrageView == null) {
        break missingId;
      }

      id = R.id.des;
      TextView des = rootView.findViewById(id);
      if (des == null) {
        break missingId;
      }

      id = R.id.marqueeRv;
      StarMarqueeRecyclerView marqueeRv = rootView.findViewById(id);
      if (marqueeRv == null) {
        break missingId;
      }

      id = R.id.money_tv;
      TextView moneyTv = rootView.findViewById(id);
      if (moneyTv == null) {
        break missingId;
      }

      id = R.id.notice_top_layout;
      LinearLayout noticeTopLayout = rootView.findViewById(id);
      if (noticeTopLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.user_inf_image;
      ShapeableImageView userInfImage = rootView.findViewById(id);
      if (userInfImage == null) {
        break missingId;
      }

      id = R.id.user_inf_name;
      TextView userInfName = rootView.findViewById(id);
      if (userInfName == null) {
        break missingId;
      }

      // The root cast runs only after all eight lookups succeed, and throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new HomeTaskTopLayoutBinding((LinearLayout) rootView, barrageView, des, marqueeRv,
          moneyTv, noticeTopLayout, time, userInfImage, userInfName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
