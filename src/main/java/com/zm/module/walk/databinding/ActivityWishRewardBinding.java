/*
 * Binds the activity_wish_reward layout: eight required child views are resolved by id and stored
 * as final public fields next to the RelativeLayout root. Both inflate overloads inflate without
 * attaching, optionally add the root to a parent and delegate to bind. Only bind calls the private
 * constructor. If any child id is absent from the tree, bind throws a NullPointerException naming
 * the first absent id in lookup order, so no partly filled binding is ever returned.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class ActivityWishRewardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout clContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGoodsImg;

  @NonNull
  public final AppCompatImageView ivTitle;

  @NonNull
  public final TextView tvGoods;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvTitleM;

  @NonNull
  public final TextView tvWishBtn;

  private ActivityWishRewardBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout clContent, @NonNull ImageView ivBack, @NonNull ImageView ivGoodsImg,
      @NonNull AppCompatImageView ivTitle, @NonNull TextView tvGoods, @NonNull TextView tvMore,
      @NonNull TextView tvTitleM, @NonNull TextView tvWishBtn) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivBack = ivBack;
    this.ivGoodsImg = ivGoodsImg;
    this.ivTitle = ivTitle;
    this.tvGoods = tvGoods;
    this.tvMore = tvMore;
    this.tvTitleM = tvTitleM;
    this.tvWishBtn = tvWishBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWishRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWishRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params suited to that
    // parent while still returning the root itself. Passing true here would return the parent
    // instead.
    View root = inflater.inflate(R.layout.activity_wish_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWishRewardBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.cl_content;
      // clContent is typed as RelativeLayout, so the cl_content view in the layout must be a
      // RelativeLayout or a subclass of it. findViewById's generic result is cast on assignment,
      // and a view of another type throws ClassCastException.
      RelativeLayout clContent = rootView.findViewById(id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_goods_img;
      ImageView ivGoodsImg = rootView.findViewById(id);
      if (ivGoodsImg == null) {
        break missingId;
      }

      id = R.id.iv_title;
      AppCompatImageView ivTitle = rootView.findViewById(id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.tv_goods;
      TextView tvGoods = rootView.findViewById(id);
      if (tvGoods == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_title_m;
      TextView tvTitleM = rootView.findViewById(id);
      if (tvTitleM == null) {
        break missingId;
      }

      id = R.id.tv_wish_btn;
      TextView tvWishBtn = rootView.findViewById(id);
      if (tvWishBtn == null) {
        break missingId;
      }

      // Reaching this return means all eight lookups succeeded. The root cast requires the
      // layout's top view to be a RelativeLayout.
      return new ActivityWishRewardBinding((RelativeLayout) rootView, clContent, ivBack, ivGoodsImg,
          ivTitle, tvGoods, tvMore, tvTitleM, tvWishBtn);
    }
    // This line is only reached through a break, so id is the first missing view's id.
    // getResourceName gives its readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
