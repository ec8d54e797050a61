// Stand-in for AndroidX ViewBinding's runtime interface (androidx.viewbinding.ViewBinding), which is only on Google's Maven: a binding gives its root view.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
