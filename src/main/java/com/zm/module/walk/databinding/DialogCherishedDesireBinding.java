/*
 * Binds the dialog_cherished_desire layout: a RelativeLayout container and two ImageViews under a
 * RelativeLayout root. Both inflate overloads lead to bind, which looks the three views up by id
 * and passes them to the private constructor. The first id not found in the tree ends bind with a
 * NullPointerException carrying that id's resource name.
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

import com.zm.module.walk.R;

public final class DialogCherishedDesireBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final RelativeLayout dialogLayout;

  @NonNull
  public final ImageView nextIv;

  /**
   * The parameter order (dialogLayout, closeIv, nextIv) differs from the field declaration order.
   * bind passes arguments in this order, so any change must update both together.
   */
  private DialogCherishedDesireBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dialogLayout, @NonNull ImageView closeIv, @NonNull ImageView nextIv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.dialogLayout = dialogLayout;
    this.nextIv = nextIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCherishedDesireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCherishedDesireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so that the layout root, not the parent, is returned and
    // passed to bind.
    View root = inflater.inflate(R.layout.dialog_cherished_desire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCherishedDesireBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.cherished_desire_dialog_layout;
      RelativeLayout dialogLayout = rootView.findViewById(id);
      if (dialogLayout == null) {
        break missingId;
      }

      // The ids close and next are stored as closeIv and nextIv; the names in code and layout do
      // not match one to one.
      id = R.id.close;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.next;
      ImageView nextIv = rootView.findViewById(id);
      if (nextIv == null) {
        break missingId;
      }

      return new DialogCherishedDesireBinding((RelativeLayout) rootView, dialogLayout, closeIv,
          nextIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
