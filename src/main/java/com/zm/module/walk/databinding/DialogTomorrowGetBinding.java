/*
 * Binds the dialog_tomorrow_get layout: three images and three text views under a ConstraintLayout
 * root. inflate produces the tree and calls bind. bind resolves all six children by id and hands
 * them to the private constructor. If any child is absent, a NullPointerException carrying its
 * resource name is thrown instead of a partly filled binding.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class DialogTomorrowGetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivNewcomerBg;

  @NonNull
  public final AppCompatImageView ivTop;

  /**
   * This field is filled from the id tv_ikonw; the field and id spellings differ.
   */
  @NonNull
  public final AppCompatTextView tvIKnow;

  @NonNull
  public final AppCompatTextView tvMsg;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The constructor is private. The only caller is bind, after all six lookups returned non-null.
   */
  private DialogTomorrowGetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivNewcomerBg,
      @NonNull AppCompatImageView ivTop, @NonNull AppCompatTextView tvIKnow,
      @NonNull AppCompatTextView tvMsg, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivNewcomerBg = ivNewcomerBg;
    this.ivTop = ivTop;
    this.tvIKnow = tvIKnow;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTomorrowGetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout parameters even when attachToParent is false. When attachToParent is
   * true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static DialogTomorrowGetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_tomorrow_get, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTomorrowGetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Six lookups run in fixed order. A miss at tv_msg, for example, skips tv_title and reports
    // tv_msg.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_newcomer_bg;
      AppCompatImageView ivNewcomerBg = rootView.findViewById(id);
      if (ivNewcomerBg == null) {
        break missingId;
      }

      id = R.id.iv_top;
      AppCompatImageView ivTop = rootView.findViewById(id);
      if (ivTop == null) {
        break missingId;
      }

      // A typo in this id in the XML shows up as a NullPointerException naming the id, not as a
      // compile error in callers.
      id = R.id.tv_ikonw;
      AppCompatTextView tvIKnow = rootView.findViewById(id);
      if (tvIKnow == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      AppCompatTextView tvMsg = rootView.findViewById(id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast is reached only when every view exists, so a wrong root type surfaces as
      // ClassCastException here.
      return new DialogTomorrowGetBinding((ConstraintLayout) rootView, ivClose, ivNewcomerBg, ivTop,
          tvIKnow, tvMsg, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
