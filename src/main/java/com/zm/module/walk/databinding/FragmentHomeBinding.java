/*
 * Ties the views of the fragment_home layout to typed final fields so callers reach them without
 * repeated lookups. Both inflate overloads inflate the layout and hand its root to bind. bind
 * looks up each required id under that root and calls the private constructor only after every
 * lookup has returned a view. A missing view stops the chain and raises a NullPointerException
 * naming that id. Every field is set once in the constructor, and the root is exposed through
 * getRoot.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.robinhood.ticker.TickerView;
import com.zm.module.walk.R;
import com.zm.module.walk.widget.CountDownCircleProgressView;
import com.zm.module.walk.widget.CustomizedProgressBar;
import com.zm.module.walk.widget.HomeProgressBar;

/**
 * 首页fragment布局(fragment_home)的视图绑定
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The inflated or supplied root; bind casts it to RelativeLayout, so the layout's top-level
   * element must be a RelativeLayout or binding fails with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addSpeciesTv;

  @NonNull
  public final FrameLayout atmosphereLayout;

  @NonNull
  public final CountDownCircleProgressView cdcpvHome;

  @NonNull
  public final RelativeLayout clCountdown;

  @NonNull
  public final RelativeLayout clTomorrowRedpacket;

  @NonNull
  public final RelativeLayout clTopRedpacket;

  @NonNull
  public final RelativeLayout cvChange;

  @NonNull
  public final RelativeLayout homeTopLayout;

  @NonNull
  public final AppCompatImageView ivHand;

  @NonNull
  public final AppCompatImageView ivHomeTopbg;

  @NonNull
  public final AppCompatImageView ivTopRedpacket;

  @NonNull
  public final LottieAnimationView lottieLayout;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself here instead of
   * looking up a child.
   */
  @NonNull
  public final RelativeLayout rlLayout;

  @NonNull
  public final RecyclerView rvChange;

  @NonNull
  public final HomeProgressBar sbProgress;

  @NonNull
  public final RelativeLayout stepLayout;

  @NonNull
  public final CustomizedProgressBar taskPrincipalLineBar;

  @NonNull
  public final RelativeLayout taskPrincipalLineBarLayout;

  @NonNull
  public final TextView taskPrincipalLineDes;

  @NonNull
  public final ImageView taskPrincipalLineIconIv;

  @NonNull
  public final RelativeLayout taskPrincipalLineLayout;

  @NonNull
  public final TextView taskProgressTv;

  @NonNull
  public final RelativeLayout tomorrowRedpacketLayout;

  @NonNull
  public final TickerView tvMoney;

  @NonNull
  public final AppCompatTextView tvStep;

  @NonNull
  public final AppCompatTextView tvStepAmount;

  @NonNull
  public final AppCompatTextView tvStepTitle;

  @NonNull
  public final AppCompatTextView tvTomorrowAmount;

  @NonNull
  public final AppCompatTextView tvTomorrowUnit;

  @NonNull
  public final AppCompatTextView tvTorrowGet;

  /**
   * Private so that instances come only from bind, which passes views it has already checked for
   * null; the constructor itself stores them without checks.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull TextView addSpeciesTv,
      @NonNull FrameLayout atmosphereLayout, @NonNull CountDownCircleProgressView cdcpvHome,
      @NonNull RelativeLayout clCountdown, @NonNull RelativeLayout clTomorrowRedpacket,
      @NonNull RelativeLayout clTopRedpacket, @NonNull RelativeLayout cvChange,
      @NonNull RelativeLayout homeTopLayout, @NonNull AppCompatImageView ivHand,
      @NonNull AppCompatImageView ivHomeTopbg, @NonNull AppCompatImageView ivTopRedpacket,
      @NonNull LottieAnimationView lottieLayout, @NonNull RelativeLayout rlLayout,
      @NonNull RecyclerView rvChange, @NonNull HomeProgressBar sbProgress,
      @NonNull RelativeLayout stepLayout, @NonNull CustomizedProgressBar taskPrincipalLineBar,
      @NonNull RelativeLayout taskPrincipalLineBarLayout, @NonNull TextView taskPrincipalLineDes,
      @NonNull ImageView taskPrincipalLineIconIv, @NonNull RelativeLayout taskPrincipalLineLayout,
      @NonNull TextView taskProgressTv, @NonNull RelativeLayout tomorrowRedpacketLayout,
      @NonNull TickerView tvMoney, @NonNull AppCompatTextView tvStep,
      @NonNull AppCompatTextView tvStepAmount, @NonNull AppCompatTextView tvStepTitle,
      @NonNull AppCompatTextView tvTomorrowAmount, @NonNull AppCompatTextView tvTomorrowUnit,
      @NonNull AppCompatTextView tvTorrowGet) {
    this.rootView = rootView;
    this.addSpeciesTv = addSpeciesTv;
    this.atmosphereLayout = atmosphereLayout;
    this.cdcpvHome = cdcpvHome;
    this.clCountdown = clCountdown;
    this.clTomorrowRedpacket = clTomorrowRedpacket;
    this.clTopRedpacket = clTopRedpacket;
    this.cvChange = cvChange;
    this.homeTopLayout = homeTopLayout;
    this.ivHand = ivHand;
    this.ivHomeTopbg = ivHomeTopbg;
    this.ivTopRedpacket = ivTopRedpacket;
    this.lottieLayout = lottieLayout;
    this.rlLayout = rlLayout;
    this.rvChange = rvChange;
    this.sbProgress = sbProgress;
    this.stepLayout = stepLayout;
    this.taskPrincipalLineBar = taskPrincipalLineBar;
    this.taskPrincipalLineBarLayout = taskPrincipalLineBarLayout;
    this.taskPrincipalLineDes = taskPrincipalLineDes;
    this.taskPrincipalLineIconIv = taskPrincipalLineIconIv;
    this.taskPrincipalLineLayout = taskPrincipalLineLayout;
    this.taskProgressTv = taskProgressTv;
    this.tomorrowRedpacketLayout = tomorrowRedpacketLayout;
    this.tvMoney = tvMoney;
    this.tvStep = tvStep;
    this.tvStepAmount = tvStepAmount;
    this.tvStepTitle = tvStepTitle;
    this.tvTomorrowAmount = tvTomorrowAmount;
    this.tvTomorrowUnit = tvTomorrowUnit;
    this.tvTorrowGet = tvTorrowGet;
  }

  /**
   * Narrows ViewBinding.getRoot's return type from View to RelativeLayout, so callers can use the
   * root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since parent.addView is then called on
   * it.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand below, so the view passed
    // to bind is the layout's own top view and not the parent, which inflate would return when
    // attaching. The parent is still passed so the root's layout parameters are built for that
    // container.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree inflated from fragment_home; each findViewById searches rootView and
   * its descendants.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is declared outside the labeled block so that
    // after a break it still names the view that was not found.
    int id;
    // Each break missingId skips the constructor call and falls through to the error path below;
    // the return inside the block is reached only when every lookup has succeeded.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so when several views are
      // missing only the first one is reported.
      id = R.id.add_species_tv;
      // findViewById takes its type from the variable, so a view under this id whose class does
      // not match fails with ClassCastException rather than the missing-view error.
      TextView addSpeciesTv = rootView.findViewById(id);
      if (addSpeciesTv == null) {
        break missingId;
      }

      // Trace: if add_species_tv is found but atmosphere_layout is not, id already equals
      // R.id.atmosphere_layout when the break runs, so the thrown message names atmosphere_layout.
      id = R.id.atmosphere_layout;
      FrameLayout atmosphereLayout = rootView.findViewById(id);
      if (atmosphereLayout == null) {
        break missingId;
      }

      id = R.id.cdcpv_home;
      CountDownCircleProgressView cdcpvHome = rootView.findViewById(id);
      if (cdcpvHome == null) {
        break missingId;
      }

      id = R.id.cl_countdown;
      RelativeLayout clCountdown = rootView.findViewById(id);
      if (clCountdown == null) {
        break missingId;
      }

      id = R.id.cl_tomorrow_redpacket;
      RelativeLayout clTomorrowRedpacket = rootView.findViewById(id);
      if (clTomorrowRedpacket == null) {
        break missingId;
      }

      id = R.id.cl_top_redpacket;
      RelativeLayout clTopRedpacket = rootView.findViewById(id);
      if (clTopRedpacket == null) {
        break missingId;
      }

      id = R.id.cv_change;
      RelativeLayout cvChange = rootView.findViewById(id);
      if (cvChange == null) {
        break missingId;
      }

      id = R.id.home_top_layout;
      RelativeLayout homeTopLayout = rootView.findViewById(id);
      if (homeTopLayout == null) {
        break missingId;
      }

      id = R.id.iv_hand;
      AppCompatImageView ivHand = rootView.findViewById(id);
      if (ivHand == null) {
        break missingId;
      }

      id = R.id.iv_home_topbg;
      AppCompatImageView ivHomeTopbg = rootView.findViewById(id);
      if (ivHomeTopbg == null) {
        break missingId;
      }

      id = R.id.iv_top_redpacket;
      AppCompatImageView ivTopRedpacket = rootView.findViewById(id);
      if (ivTopRedpacket == null) {
        break missingId;
      }

      id = R.id.lottie_layout;
      LottieAnimationView lottieLayout = rootView.findViewById(id);
      if (lottieLayout == null) {
        break missingId;
      }

      // The root backs rlLayout with no lookup and no null check; because this cast sits between
      // lookups, a root that is not a RelativeLayout fails here only after the earlier lookups
      // have succeeded.
      RelativeLayout rlLayout = (RelativeLayout) rootView;

      id = R.id.rv_change;
      RecyclerView rvChange = rootView.findViewById(id);
      if (rvChange == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      HomeProgressBar sbProgress = rootView.findViewById(id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.step_layout;
      RelativeLayout stepLayout = rootView.findViewById(id);
      if (stepLayout == null) {
        break missingId;
      }

      id = R.id.task_principal_line_bar;
      CustomizedProgressBar taskPrincipalLineBar = rootView.findViewById(id);
      if (taskPrincipalLineBar == null) {
        break missingId;
      }

      id = R.id.task_principal_line_bar_layout;
      RelativeLayout taskPrincipalLineBarLayout = rootView.findViewById(id);
      if (taskPrincipalLineBarLayout == null) {
        break missingId;
      }

      id = R.id.task_principal_line_des;
      TextView taskPrincipalLineDes = rootView.findViewById(id);
      if (taskPrincipalLineDes == null) {
        break missingId;
      }

      id = R.id.task_principal_line_icon_iv;
      ImageView taskPrincipalLineIconIv = rootView.findViewById(id);
      if (taskPrincipalLineIconIv == null) {
        break missingId;
      }

      id = R.id.task_principal_line_layout;
      RelativeLayout taskPrincipalLineLayout = rootView.findViewById(id);
      if (taskPrincipalLineLayout == null) {
        break missingId;
      }

      id = R.id.task_progress_tv;
      TextView taskProgressTv = rootView.findViewById(id);
      if (taskProgressTv == null) {
        break missingId;
      }

      id = R.id.tomorrow_redpacket_layout;
      RelativeLayout tomorrowRedpacketLayout = rootView.findViewById(id);
      if (tomorrowRedpacketLayout == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TickerView tvMoney = rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_step;
      AppCompatTextView tvStep = rootView.findViewById(id);
      if (tvStep == null) {
        break missingId;
      }

      id = R.id.tv_step_amount;
      AppCompatTextView tvStepAmount = rootView.findViewById(id);
      if (tvStepAmount == null) {
        break missingId;
      }

      id = R.id.tv_step_title;
      AppCompatTextView tvStepTitle = rootView.findViewById(id);
      if (tvStepTitle == null) {
        break missingId;
      }

      id = R.id.tv_tomorrow_amount;
      AppCompatTextView tvTomorrowAmount = rootView.findViewById(id);
      if (tvTomorrowAmount == null) {
        break missingId;
      }

      id = R.id.tv_tomorrow_unit;
      AppCompatTextView tvTomorrowUnit = rootView.findViewById(id);
      if (tvTomorrowUnit == null) {
        break missingId;
      }

      // The id is referenced by this exact spelling through R.id, so renaming it in the layout
      // without renaming it here stops the code from compiling rather than failing at runtime.
      id = R.id.tv_torrow_get;
      AppCompatTextView tvTorrowGet = rootView.findViewById(id);
      if (tvTorrowGet == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; several share a type, such as the
      // RelativeLayout ones, so swapping two would still compile but bind the wrong views.
      return new FragmentHomeBinding((RelativeLayout) rootView, addSpeciesTv, atmosphereLayout,
          cdcpvHome, clCountdown, clTomorrowRedpacket, clTopRedpacket, cvChange, homeTopLayout,
          ivHand, ivHomeTopbg, ivTopRedpacket, lottieLayout, rlLayout, rvChange, sbProgress,
          stepLayout, taskPrincipalLineBar, taskPrincipalLineBarLayout, taskPrincipalLineDes,
          taskPrincipalLineIconIv, taskPrincipalLineLayout, taskProgressTv, tomorrowRedpacketLayout,
          tvMoney, tvStep, tvStepAmount, tvStepTitle, tvTomorrowAmount, tvTomorrowUnit,
          tvTorrowGet);
    }
    // getResourceName turns the numeric id into its full resource name in package:type/entry form,
    // so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
