package androidx.fragment.app;

/** Reaches FragmentManager's package-private members. */
public class FragmentManagerHelper {

    /** Clears the "state saved" mark, so transactions committed after onSaveInstanceState/onStop do not throw. */
    public static void noteStateNotSaved(FragmentManager manager) {
        manager.noteStateNotSaved();
    }
}
