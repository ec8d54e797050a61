// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime), for the checked-in binding classes.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
