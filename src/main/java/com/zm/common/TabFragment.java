package com.zm.common;

/**
 * A page shown as a bottom-navigation tab. Java, so that Kotlin callers can read the name both as
 * {@code getPageName()} and as {@code pageName}.
 */
public abstract class TabFragment extends BaseFragment {

    /** The name page tracking records for this tab. */
    public abstract String getPageName();

    private android.app.ProgressDialog loadingDialog;

    /** Shows a modal progress message over the tab until {@link #dismissLoadingDialog()}. */
    @SuppressWarnings("deprecation")
    public void showLoadingDialog(String message) {
        if (getContext() == null) return;
        if (loadingDialog == null) loadingDialog = new android.app.ProgressDialog(getContext());
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }
}
