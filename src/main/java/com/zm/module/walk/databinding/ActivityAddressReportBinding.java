/*
 * Holds typed references to the views of the activity_address_report layout, so callers need no
 * findViewById calls of their own. Callers either inflate the layout through one of the two
 * inflate overloads, which both end in bind, or pass an already inflated root straight to bind.
 * bind looks up thirteen required child views by id and hands them, with the root, to the private
 * constructor. The resulting object only stores final references and has no other state. A missing
 * view stops construction with a NullPointerException naming that id, so an instance always has
 * every field set.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class ActivityAddressReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edAddress;

  @NonNull
  public final EditText edDesc;

  @NonNull
  public final EditText edIphone;

  @NonNull
  public final EditText edName;

  @NonNull
  public final ImageView ivFinish;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ImageView resetIv;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvIphone;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReport;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ActivityAddressReportBinding(@NonNull LinearLayout rootView, @NonNull EditText edAddress,
      @NonNull EditText edDesc, @NonNull EditText edIphone, @NonNull EditText edName,
      @NonNull ImageView ivFinish, @NonNull LinearLayout llContent, @NonNull ImageView resetIv,
      @NonNull TextView tvAddress, @NonNull TextView tvDesc, @NonNull TextView tvIphone,
      @NonNull TextView tvName, @NonNull TextView tvReport, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.edAddress = edAddress;
    this.edDesc = edDesc;
    this.edIphone = edIphone;
    this.edName = edName;
    this.ivFinish = ivFinish;
    this.llContent = llContent;
    this.resetIv = resetIv;
    this.tvAddress = tvAddress;
    this.tvDesc = tvDesc;
    this.tvIphone = tvIphone;
    this.tvName = tvName;
    this.tvReport = tvReport;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed to bind, which is the top of the inflated layout.
    return rootView;
  }

  @NonNull
  public static ActivityAddressReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: no parent is given, so the root gets no layout params from a
    // container and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddressReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params for
    // that parent. The call still returns the layout's own root rather than the parent, which is
    // what bind needs.
    View root = inflater.inflate(R.layout.activity_address_report, parent, false);
    // Attaching is done by hand afterwards. With attachToParent true, the parent must be non-null,
    // since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddressReportBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing id is reported.
    int id;
    // Each failed lookup breaks out of this block with id still holding the failing resource id.
    // For example, if ed_address and ed_desc are found but ed_iphone is not, the break leaves id
    // equal to R.id.ed_iphone and the later lookups never run.
    missingId: {
      id = R.id.ed_address;
      EditText edAddress = rootView.findViewById(id);
      if (edAddress == null) {
        break missingId;
      }

      id = R.id.ed_desc;
      EditText edDesc = rootView.findViewById(id);
      if (edDesc == null) {
        break missingId;
      }

      id = R.id.ed_iphone;
      EditText edIphone = rootView.findViewById(id);
      if (edIphone == null) {
        break missingId;
      }

      id = R.id.ed_name;
      EditText edName = rootView.findViewById(id);
      if (edName == null) {
        break missingId;
      }

      // The resource id is iv_finsh while the field is ivFinish; the layout must define iv_finsh
      // or bind fails here.
      id = R.id.iv_finsh;
      ImageView ivFinish = rootView.findViewById(id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.reset_iv;
      ImageView resetIv = rootView.findViewById(id);
      if (resetIv == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_iphone;
      TextView tvIphone = rootView.findViewById(id);
      if (tvIphone == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_report;
      TextView tvReport = rootView.findViewById(id);
      if (tvReport == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type throws ClassCastException
      // even when all thirteen children exist.
      return new ActivityAddressReportBinding((LinearLayout) rootView, edAddress, edDesc, edIphone,
          edName, ivFinish, llContent, resetIv, tvAddress, tvDesc, tvIphone, tvName, tvReport,
          tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
