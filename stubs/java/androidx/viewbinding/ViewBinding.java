// Stand-in for androidx.viewbinding (the view-binding runtime): the interface the checked-in binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
