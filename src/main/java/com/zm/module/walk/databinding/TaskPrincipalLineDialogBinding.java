/*
 * Exposes the views of the task_principal_line_dialog layout: the LinearLayout root, a close
 * image, a config row and two sum texts. inflate creates the tree from the resource and passes it
 * to bind. bind casts the root once, looks up the four children in a fixed order and builds the
 * holder only when all four exist. The root is stored twice, as rootView for getRoot and as the
 * public container field.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class TaskPrincipalLineDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind fills both from the root that was passed in, not from a lookup
   * by id.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final LinearLayout llConfig;

  @NonNull
  public final TextView tvTopSum;

  @NonNull
  public final TextView tvTotalSum;

  private TaskPrincipalLineDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull ImageView closeImage,
      @NonNull LinearLayout llConfig, @NonNull TextView tvTopSum, @NonNull TextView tvTotalSum) {
    this.rootView = rootView;
    this.container = container;
    this.closeImage = closeImage;
    this.llConfig = llConfig;
    this.tvTopSum = tvTopSum;
    this.tvTotalSum = tvTotalSum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskPrincipalLineDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskPrincipalLineDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; with attachToParent true, addView below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.task_principal_line_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskPrincipalLineDialogBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    LinearLayout container = (LinearLayout) rootView;

    // Because the root is cast before this block, a root of the wrong type fails with
    // ClassCastException before any child is looked up.
    int id;
    // Lookups go close_image, ll_config, tv_top_sum, tv_total_sum; if, for example, both sum texts
    // are missing, the exception names tv_top_sum, since that check breaks out first.
    missingId: {
      id = R.id.close_image;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.ll_config;
      LinearLayout llConfig = rootView.findViewById(id);
      if (llConfig == null) {
        break missingId;
      }

      id = R.id.tv_top_sum;
      TextView tvTopSum = rootView.findViewById(id);
      if (tvTopSum == null) {
        break missingId;
      }

      id = R.id.tv_total_sum;
      TextView tvTotalSum = rootView.findViewById(id);
      if (tvTotalSum == null) {
        break missingId;
      }

      // The root is cast again here, but it was already cast above, so this cast cannot fail at
      // this point.
      return new TaskPrincipalLineDialogBinding((LinearLayout) rootView, container, closeImage,
          llConfig, tvTopSum, tvTotalSum);
    }
    // The id left by the failed lookup is resolved to a name such as "<package>:id/ll_config" for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
