/*
 * Binds the task_list_layout resource: a LinearLayout root holding two RecyclerViews, curettage_rv
 * and recycler_view. inflate builds the tree and delegates to bind. bind finds both lists by id
 * and casts the root, then returns the holder. Callers set up adapters on the public fields, and
 * getRoot returns the root view for display.
 */
package com.zm.module.walk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zm.module.walk.R;

public final class TaskListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView curettageRv;

  @NonNull
  public final RecyclerView recyclerView;

  private TaskListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView curettageRv, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.curettageRv = curettageRv;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflated root take layout params from it; attaching is done by
    // addView, which fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.task_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskListLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // curettage_rv is looked up before recycler_view, so if both are missing the error names
    // curettage_rv.
    missingId: {
      id = R.id.curettage_rv;
      RecyclerView curettageRv = rootView.findViewById(id);
      if (curettageRv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; any other type throws ClassCastException
      // after both lists were found.
      return new TaskListLayoutBinding((LinearLayout) rootView, curettageRv, recyclerView);
    }
    // The missing id is shown by name, for example "<package>:id/recycler_view", rather than as a
    // raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
