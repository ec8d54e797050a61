/*
 * Binds the dialog_treasure_chest_layout resource, whose LinearLayout root has one required text
 * view. inflate builds the tree, and bind finds the view by id. bind then either returns the
 * binding or throws a NullPointerException naming the absent id.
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

import com.zm.module.walk.R;

public final class DialogTreasureChestLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView moneyTv;

  /**
   * The constructor is private, so bind's null check on moneyTv is the only way in.
   */
  private DialogTreasureChestLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView moneyTv) {
    this.rootView = rootView;
    this.moneyTv = moneyTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTreasureChestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTreasureChestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, so a non-null parent only supplies layout parameters. It is
    // attached afterwards through addView when requested.
    View root = inflater.inflate(R.layout.dialog_treasure_chest_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTreasureChestLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // With a single lookup, id is always money_tv when the throw below is reached.
    missingId: {
      id = R.id.money_tv;
      TextView moneyTv = rootView.findViewById(id);
      if (moneyTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException after the lookup
      // succeeds.
      return new DialogTreasureChestLayoutBinding((LinearLayout) rootView, moneyTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
