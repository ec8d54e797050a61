package com.zm.common;

/**
 * A page shown as a bottom-navigation tab. Java, so that Kotlin callers can read the name both as
 * {@code getPageName()} and as {@code pageName}.
 */
public abstract class TabFragment extends BaseFragment {

    /** The name page tracking records for this tab. */
    public abstract String getPageName();
}
