/*
 * Switches an activity's status bar between hidden, transparent over the content, visible above it
 * and a solid colour, by setting window flags and decor view system UI visibility bits. Each
 * visibility change reads the current bits and only adds or clears its own, so calls can be
 * combined; setDefaultImmersiveMode undoes what requestFullScreen and setStatusBarTransparent set.
 */
package com.zm.common

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object ImmersiveModeUtil {

    /** Hides the status bar. */
    fun requestFullScreen(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Shows the status bar again; the layout flags set by setStatusBarTransparent stay as they
     * are.
     */
    fun quitFullScreen(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** Lays the content out under a transparent status bar. */
    fun setStatusBarTransparent(activity: Activity) {
        val window = activity.window
        // The translucent flag has to go and the bar background flag be on, or the statusBarColor
        // set below is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** true: dark status bar icons and text (for light backgrounds); false: light ones. */
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = if (dark) {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Clears only the light bit with a mask, keeping every other visibility bit.
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /** A visible status bar above the content, with dark icons. */
    fun setDefaultImmersiveMode(activity: Activity) {
        quitFullScreen(activity)
        val decorView = activity.window.decorView
        // Drops the two layout flags that setStatusBarTransparent added, so the content starts
        // below the bar again.
        decorView.systemUiVisibility = decorView.systemUiVisibility and
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
        setStatusBarDarkMode(activity, true)
    }

    fun setStatusBarBgColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}
