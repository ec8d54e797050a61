/*
 * Holds typed references to the views of the fragment_walk layout, so callers reach each view
 * without their own id lookups. A caller gets an instance from inflate, which inflates the layout
 * and hands its root to bind, or calls bind directly on a root inflated elsewhere. bind resolves
 * each child by id in a fixed order. It stops at the first view that is not found and throws with
 * that id's resource name; otherwise it passes every view to the private constructor. The instance
 * only stores these references in final fields, so it stays tied to the one view tree it was bound
 * from.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.robinhood.ticker.TickerView;
import com.zm.module.walk.R;
import com.zm.module.walk.component.FloatCoinView;
import com.zm.module.walk.component.MyRecyclerView;

import component.XYScrollView;

/**
 * Every public field except coordinatorLayout comes from a findViewById call on the root;
 * coordinatorLayout is the root itself after a cast, so it and getRoot return the same object.
 */
public final class FragmentWalkBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose return type is narrowed from View to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final FloatCoinView activityCoin;

  @NonNull
  public final AppCompatTextView activityTitle;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final View circlePercentProgress;

  @NonNull
  public final FrameLayout flTop;

  @NonNull
  public final TextView floatCoin0;

  @NonNull
  public final AppCompatImageView ivHand;

  @NonNull
  public final AppCompatImageView ivPeople;

  @NonNull
  public final AppCompatImageView ivRedpacket;

  @NonNull
  public final LinearLayout llMoney;

  @NonNull
  public final LinearLayout llSign;

  /**
   * Typed as an image view because bind looks up ll_video as an AppCompatImageView; if that view's
   * class changes in the layout, this field and the lookup in bind must change with it.
   */
  @NonNull
  public final AppCompatImageView llVideo;

  @NonNull
  public final LinearLayout llWalk;

  @NonNull
  public final LinearLayout llWithdraw;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarZnl;

  @NonNull
  public final RelativeLayout rlMoney;

  @NonNull
  public final RelativeLayout rlNew;

  @NonNull
  public final RelativeLayout rlSeeVideo;

  @NonNull
  public final RelativeLayout rlZnl;

  /**
   * Same object as rootView: bind casts the root instead of searching for a child, so the root of
   * fragment_walk has to be a CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final MyRecyclerView rvActivity;

  @NonNull
  public final XYScrollView svXy;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final TickerView tvBalance;

  @NonNull
  public final AppCompatTextView tvMoney;

  @NonNull
  public final AppCompatTextView tvNew;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final AppCompatTextView tvSeeVideo;

  @NonNull
  public final AppCompatTextView tvSeeVideoDesc;

  @NonNull
  public final AppCompatTextView tvSeeVideoSum;

  @NonNull
  public final AppCompatTextView tvVideoOne;

  @NonNull
  public final AppCompatTextView tvVideoSum;

  @NonNull
  public final AppCompatTextView tvVideoTwo;

  @NonNull
  public final AppCompatTextView tvWithDraw;

  @NonNull
  public final TextView tvZnl;

  @NonNull
  public final TextView txtWalkNumber;

  @NonNull
  public final TextView txtWalkToday;

  @NonNull
  public final FloatCoinView viewCoin0;

  @NonNull
  public final FloatCoinView viewCoin1;

  @NonNull
  public final FloatCoinView viewCoin2;

  @NonNull
  public final ImageView walkBg;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The parameter order must match the single call in bind. Many neighbouring parameters share a
   * type, such as tvSeeVideo, tvSeeVideoDesc and tvSeeVideoSum, so a swapped pair still compiles
   * and silently binds the wrong view.
   */
  private FragmentWalkBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout actionLayout, @NonNull FloatCoinView activityCoin,
      @NonNull AppCompatTextView activityTitle, @NonNull LottieAnimationView animationView,
      @NonNull View circlePercentProgress, @NonNull FrameLayout flTop,
      @NonNull TextView floatCoin0, @NonNull AppCompatImageView ivHand,
      @NonNull AppCompatImageView ivPeople, @NonNull AppCompatImageView ivRedpacket,
      @NonNull LinearLayout llMoney, @NonNull LinearLayout llSign,
      @NonNull AppCompatImageView llVideo, @NonNull LinearLayout llWalk,
      @NonNull LinearLayout llWithdraw, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBarZnl, @NonNull RelativeLayout rlMoney,
      @NonNull RelativeLayout rlNew, @NonNull RelativeLayout rlSeeVideo,
      @NonNull RelativeLayout rlZnl, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull MyRecyclerView rvActivity,
      @NonNull XYScrollView svXy, @NonNull CollapsingToolbarLayout toolbarLayout,
      @NonNull TickerView tvBalance,
      @NonNull AppCompatTextView tvMoney, @NonNull AppCompatTextView tvNew, @NonNull TextView tvNumber,
      @NonNull AppCompatTextView tvSeeVideo, @NonNull AppCompatTextView tvSeeVideoDesc,
      @NonNull AppCompatTextView tvSeeVideoSum, @NonNull AppCompatTextView tvVideoOne,
      @NonNull AppCompatTextView tvVideoSum, @NonNull AppCompatTextView tvVideoTwo,
      @NonNull AppCompatTextView tvWithDraw,
      @NonNull TextView tvZnl, @NonNull TextView txtWalkNumber, @NonNull TextView txtWalkToday,
      @NonNull FloatCoinView viewCoin0, @NonNull FloatCoinView viewCoin1,
      @NonNull FloatCoinView viewCoin2, @NonNull ImageView walkBg) {
    // Only stores references; no view is configured, measured or changed here.
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.activityCoin = activityCoin;
    this.activityTitle = activityTitle;
    this.animationView = animationView;
    this.circlePercentProgress = circlePercentProgress;
    this.flTop = flTop;
    this.floatCoin0 = floatCoin0;
    this.ivHand = ivHand;
    this.ivPeople = ivPeople;
    this.ivRedpacket = ivRedpacket;
    this.llMoney = llMoney;
    this.llSign = llSign;
    this.llVideo = llVideo;
    this.llWalk = llWalk;
    this.llWithdraw = llWithdraw;
    this.progressBar = progressBar;
    this.progressBarZnl = progressBarZnl;
    this.rlMoney = rlMoney;
    this.rlNew = rlNew;
    this.rlSeeVideo = rlSeeVideo;
    this.rlZnl = rlZnl;
    this.coordinatorLayout = coordinatorLayout;
    this.rvActivity = rvActivity;
    this.svXy = svXy;
    this.toolbarLayout = toolbarLayout;
    this.tvBalance = tvBalance;
    this.tvMoney = tvMoney;
    this.tvNew = tvNew;
    this.tvNumber = tvNumber;
    this.tvSeeVideo = tvSeeVideo;
    this.tvSeeVideoDesc = tvSeeVideoDesc;
    this.tvSeeVideoSum = tvSeeVideoSum;
    this.tvVideoOne = tvVideoOne;
    this.tvVideoSum = tvVideoSum;
    this.tvVideoTwo = tvVideoTwo;
    this.tvWithDraw = tvWithDraw;
    this.tvZnl = tvZnl;
    this.txtWalkNumber = txtWalkNumber;
    this.txtWalkToday = txtWalkToday;
    this.viewCoin0 = viewCoin0;
    this.viewCoin1 = viewCoin1;
    this.viewCoin2 = viewCoin2;
    this.walkBg = walkBg;
  }

  /**
   * Returns the root that was handed to bind; after inflate with attachToParent false, the caller
   * still has to place it in a view hierarchy.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build LayoutParams from, so the root's own
   * layout_width and layout_height attributes are not applied until the caller adds it to a
   * container with params.
   */
  @NonNull
  public static FragmentWalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent while leaving the attaching to the step below.
    View root = inflater.inflate(R.layout.fragment_walk, parent, false);
    // Attaching here rather than through the inflater keeps the value for bind correct: an
    // inflater call that attaches returns the parent, not the layout root that bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a CoordinatorLayout containing views with these ids, not
   * only one built by inflate. findViewById checks the root and then its descendants, so an id
   * that occurs twice binds the first match found.
   */
  @NonNull
  public static FragmentWalkBinding bind(@NonNull View rootView) {
    // Looks up every child view; the first missing id is reported in the exception below.
    int id;
    // Each lookup assigns id before searching, so when a check breaks out of this block, id still
    // holds the failing id. For example, if action_layout is found but activity_coin is not, id
    // equals R.id.activity_coin when control reaches the throw.
    missingId: {
      id = R.id.action_layout;
      // findViewById is generic, so the declared local type decides the cast; a view with this id
      // but another class throws ClassCastException here instead of the missing-view exception.
      ConstraintLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.activity_coin;
      FloatCoinView activityCoin = rootView.findViewById(id);
      if (activityCoin == null) {
        break missingId;
      }

      id = R.id.activity_title;
      AppCompatTextView activityTitle = rootView.findViewById(id);
      if (activityTitle == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.circle_percent_progress;
      // Declared as plain View, so a view of any class with this id is accepted.
      View circlePercentProgress = rootView.findViewById(id);
      if (circlePercentProgress == null) {
        break missingId;
      }

      id = R.id.fl_top;
      FrameLayout flTop = rootView.findViewById(id);
      if (flTop == null) {
        break missingId;
      }

      id = R.id.float_coin0;
      TextView floatCoin0 = rootView.findViewById(id);
      if (floatCoin0 == null) {
        break missingId;
      }

      id = R.id.iv_hand;
      AppCompatImageView ivHand = rootView.findViewById(id);
      if (ivHand == null) {
        break missingId;
      }

      id = R.id.iv_people;
      AppCompatImageView ivPeople = rootView.findViewById(id);
      if (ivPeople == null) {
        break missingId;
      }

      id = R.id.iv_redpacket;
      AppCompatImageView ivRedpacket = rootView.findViewById(id);
      if (ivRedpacket == null) {
        break missingId;
      }

      // The layout id is ll_momey, spelled as here, while the field is llMoney; the two are
      // matched only by this line.
      id = R.id.ll_momey;
      LinearLayout llMoney = rootView.findViewById(id);
      if (llMoney == null) {
        break missingId;
      }

      id = R.id.ll_sign;
      LinearLayout llSign = rootView.findViewById(id);
      if (llSign == null) {
        break missingId;
      }

      id = R.id.ll_video;
      AppCompatImageView llVideo = rootView.findViewById(id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.ll_walk;
      LinearLayout llWalk = rootView.findViewById(id);
      if (llWalk == null) {
        break missingId;
      }

      id = R.id.ll_withdraw;
      LinearLayout llWithdraw = rootView.findViewById(id);
      if (llWithdraw == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_znl;
      ProgressBar progressBarZnl = rootView.findViewById(id);
      if (progressBarZnl == null) {
        break missingId;
      }

      id = R.id.rl_money;
      RelativeLayout rlMoney = rootView.findViewById(id);
      if (rlMoney == null) {
        break missingId;
      }

      id = R.id.rl_new;
      RelativeLayout rlNew = rootView.findViewById(id);
      if (rlNew == null) {
        break missingId;
      }

      id = R.id.rl_see_video;
      RelativeLayout rlSeeVideo = rootView.findViewById(id);
      if (rlSeeVideo == null) {
        break missingId;
      }

      id = R.id.rl_znl;
      RelativeLayout rlZnl = rootView.findViewById(id);
      if (rlZnl == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a CoordinatorLayout. Because it runs
      // after the lookups above, a missing view among those is reported first.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.rv_activity;
      MyRecyclerView rvActivity = rootView.findViewById(id);
      if (rvActivity == null) {
        break missingId;
      }

      id = R.id.sv_xy;
      XYScrollView svXy = rootView.findViewById(id);
      if (svXy == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TickerView tvBalance = rootView.findViewById(id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_money;
      AppCompatTextView tvMoney = rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_new;
      AppCompatTextView tvNew = rootView.findViewById(id);
      if (tvNew == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = rootView.findViewById(id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_see_video;
      AppCompatTextView tvSeeVideo = rootView.findViewById(id);
      if (tvSeeVideo == null) {
        break missingId;
      }

      id = R.id.tv_see_video_desc;
      AppCompatTextView tvSeeVideoDesc = rootView.findViewById(id);
      if (tvSeeVideoDesc == null) {
        break missingId;
      }

      id = R.id.tv_see_video_sum;
      AppCompatTextView tvSeeVideoSum = rootView.findViewById(id);
      if (tvSeeVideoSum == null) {
        break missingId;
      }

      id = R.id.tv_video_one;
      AppCompatTextView tvVideoOne = rootView.findViewById(id);
      if (tvVideoOne == null) {
        break missingId;
      }

      id = R.id.tv_video_sum;
      AppCompatTextView tvVideoSum = rootView.findViewById(id);
      if (tvVideoSum == null) {
        break missingId;
      }

      id = R.id.tv_video_two;
      AppCompatTextView tvVideoTwo = rootView.findViewById(id);
      if (tvVideoTwo == null) {
        break missingId;
      }

      id = R.id.tv_with_draw;
      AppCompatTextView tvWithDraw = rootView.findViewById(id);
      if (tvWithDraw == null) {
        break missingId;
      }

      id = R.id.tv_znl;
      TextView tvZnl = rootView.findViewById(id);
      if (tvZnl == null) {
        break missingId;
      }

      id = R.id.txt_walk_number;
      TextView txtWalkNumber = rootView.findViewById(id);
      if (txtWalkNumber == null) {
        break missingId;
      }

      id = R.id.txt_walk_today;
      TextView txtWalkToday = rootView.findViewById(id);
      if (txtWalkToday == null) {
        break missingId;
      }

      id = R.id.view_coin0;
      FloatCoinView viewCoin0 = rootView.findViewById(id);
      if (viewCoin0 == null) {
        break missingId;
      }

      id = R.id.view_coin1;
      FloatCoinView viewCoin1 = rootView.findViewById(id);
      if (viewCoin1 == null) {
        break missingId;
      }

      id = R.id.view_coin2;
      FloatCoinView viewCoin2 = rootView.findViewById(id);
      if (viewCoin2 == null) {
        break missingId;
      }

      id = R.id.walk_bg;
      ImageView walkBg = rootView.findViewById(id);
      if (walkBg == null) {
        break missingId;
      }

      // The root appears twice, as rootView and as coordinatorLayout; the remaining arguments
      // follow the constructor's parameter order exactly.
      return new FragmentWalkBinding(coordinatorLayout, actionLayout, activityCoin,
          activityTitle, animationView, circlePercentProgress, flTop, floatCoin0, ivHand, ivPeople,
          ivRedpacket, llMoney, llSign, llVideo, llWalk, llWithdraw, progressBar, progressBarZnl,
          rlMoney, rlNew, rlSeeVideo, rlZnl, coordinatorLayout, rvActivity, svXy, toolbarLayout,
          tvBalance, tvMoney, tvNew, tvNumber, tvSeeVideo, tvSeeVideoDesc, tvSeeVideoSum, tvVideoOne,
          tvVideoSum, tvVideoTwo, tvWithDraw, tvZnl, txtWalkNumber, txtWalkToday, viewCoin0,
          viewCoin1, viewCoin2, walkBg);
    }
    // Reached only through a break, so id is the lookup that failed; getResourceName turns it into
    // a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so a caller that wants to recover from a
    // layout mismatch has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
