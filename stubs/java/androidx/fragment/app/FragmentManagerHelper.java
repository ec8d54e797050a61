// Stand-in for the maker's AndroidX helper (androidx.fragment.app.FragmentManagerHelper): reaches FragmentManager's package-private noteStateNotSaved.
package androidx.fragment.app;

public final class FragmentManagerHelper {
    private FragmentManagerHelper() {
    }

    /** Marks the manager's state as not saved, so later transactions are not refused as after-save. */
    public static void noteStateNotSaved(FragmentManager fragmentManager) {
        if (fragmentManager != null) fragmentManager.noteStateNotSaved();
    }
}
