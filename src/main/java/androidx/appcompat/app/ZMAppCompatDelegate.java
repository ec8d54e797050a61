/*
 * Wraps another AppCompatDelegate so it can stand wherever an AppCompatDelegate is expected. Each
 * method overridden below passes its arguments straight to the wrapped delegate and returns that
 * delegate's result unchanged, adding no checks, caching or state of its own. The caller must
 * still drive onCreate, onPostCreate, onStart, onPostResume, onStop and onDestroy in the order an
 * AppCompatActivity would, because the wrapped delegate alone holds the action bar, the content
 * views and the night-mode state. Any AppCompatDelegate method not overridden here runs the base
 * class code on the wrapper, not on the delegate.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;

/**
 * Hands every call on to the activity's own AppCompatDelegate. In this package because
 * AppCompatDelegate's constructor and some of its members are package-private.
 */
public class ZMAppCompatDelegate extends AppCompatDelegate {
    /**
     * Set once in the constructor and never replaced, so every forwarded call reaches the same
     * delegate for the wrapper's whole life.
     */
    private final AppCompatDelegate delegate;
    private final Activity activity;

    /**
     * Calls such as setContentView, findViewById and requestWindowFeature act on whatever window
     * the given delegate manages, so the wrapper affects exactly that window.
     */
    public ZMAppCompatDelegate(AppCompatDelegate delegate, Activity activity) {
        this.delegate = delegate;
        this.activity = activity;
    }

    @Override
    public ActionBar getSupportActionBar() {
        return delegate.getSupportActionBar();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        delegate.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return delegate.getMenuInflater();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        delegate.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onPostResume() {
        delegate.onPostResume();
    }

    @Override
    public void setTheme(int themeResId) {
        delegate.setTheme(themeResId);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return delegate.findViewById(id);
    }

    @Override
    public void setContentView(View v) {
        delegate.setContentView(v);
    }

    @Override
    public void setContentView(int resId) {
        delegate.setContentView(resId);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        delegate.addContentView(v, lp);
    }

    @Override
    public void attachBaseContext(Context context) {
        delegate.attachBaseContext(context);
    }

    /**
     * Returns whatever context the delegate builds, which may be a wrapped copy carrying
     * night-mode or locale configuration, so callers must attach the returned value rather than
     * the argument.
     */
    @Override
    public Context attachBaseContext2(Context context) {
        return delegate.attachBaseContext2(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        delegate.invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return delegate.getDrawerToggleDelegate();
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        return delegate.requestWindowFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return delegate.hasWindowFeature(featureId);
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return delegate.startSupportActionMode(callback);
    }

    @Override
    public void installViewFactory() {
        delegate.installViewFactory();
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        return delegate.createView(parent, name, context, attrs);
    }

    @Override
    public void setHandleNativeActionModesEnabled(boolean enabled) {
        delegate.setHandleNativeActionModesEnabled(enabled);
    }

    @Override
    public boolean isHandleNativeActionModesEnabled() {
        return delegate.isHandleNativeActionModesEnabled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public boolean applyDayNight() {
        return delegate.applyDayNight();
    }

    @Override
    public void setOnBackInvokedDispatcher(OnBackInvokedDispatcher dispatcher) {
        delegate.setOnBackInvokedDispatcher(dispatcher);
    }

    /**
     * Package-private in AppCompatDelegate, so it can only be overridden, and forwarded, from
     * inside androidx.appcompat.app.
     */
    @Override
    boolean applyAppLocales() {
        return delegate.applyAppLocales();
    }

    @Override
    public Context getContextForDelegate() {
        return delegate.getContextForDelegate();
    }

    /**
     * The mode is stored by the wrapped delegate, so getLocalNightMode below reads back what was
     * set here.
     */
    @Override
    public void setLocalNightMode(int mode) {
        delegate.setLocalNightMode(mode);
    }

    @Override
    public int getLocalNightMode() {
        return delegate.getLocalNightMode();
    }

    @Override
    void asyncExecuteSyncRequestedAndStoredLocales(Context context) {
        delegate.asyncExecuteSyncRequestedAndStoredLocales(context);
    }
}
