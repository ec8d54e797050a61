/*
 * Binds the item_task_list layout, exposing its LinearLayout root, a title, description and button
 * text, and an icon image. inflate builds the tree with an optional parent and hands it to bind.
 * bind resolves the four children in a fixed order and only then creates the holder, so a returned
 * instance never has a null field. A missing child stops the search and is reported by its
 * resource name.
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

public final class ItemTaskListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView taskBtn;

    @NonNull
    public final TextView taskDescribe;

    @NonNull
    public final ImageView taskIcon;

    @NonNull
    public final TextView taskTitle;

    /**
     * Reached only from bind, after each argument has passed its null check.
     */
    private ItemTaskListBinding(@NonNull LinearLayout rootView, @NonNull TextView taskBtn,
            @NonNull TextView taskDescribe, @NonNull ImageView taskIcon,
            @NonNull TextView taskTitle) {
        this.rootView = rootView;
        this.taskBtn = taskBtn;
        this.taskDescribe = taskDescribe;
        this.taskIcon = taskIcon;
        this.taskTitle = taskTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTaskListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTaskListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; attaching is done separately, and with
        // attachToParent true a null parent throws at addView.
        View root = inflater.inflate(R.layout.item_task_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTaskListBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            // The lookup order task_btn, task_describe, task_icon, task_title decides which id is
            // reported. For example, if both task_icon and task_title are missing, only task_icon
            // is named.
            id = R.id.task_btn;
            TextView taskBtn = rootView.findViewById(id);
            if (taskBtn == null) {
                break missingId;
            }

            id = R.id.task_describe;
            TextView taskDescribe = rootView.findViewById(id);
            if (taskDescribe == null) {
                break missingId;
            }

            id = R.id.task_icon;
            ImageView taskIcon = rootView.findViewById(id);
            if (taskIcon == null) {
                break missingId;
            }

            id = R.id.task_title;
            TextView taskTitle = rootView.findViewById(id);
            if (taskTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException after
            // every child was already found.
            return new ItemTaskListBinding((LinearLayout) rootView, taskBtn, taskDescribe,
                    taskIcon, taskTitle);
        }
        // The message carries the full resource name, package:id/entry, taken from whatever id
        // held when the block was left.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
