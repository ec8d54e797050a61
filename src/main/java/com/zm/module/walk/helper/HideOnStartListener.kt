/*
 * Sets its view to GONE as soon as the attached animation starts, and ignores the end and repeat
 * events.
 */
package com.zm.module.walk.helper

import android.view.View
import android.view.animation.Animation

class HideOnStartListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(p0: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationEnd(p0: Animation?) {}

    override fun onAnimationRepeat(p0: Animation?) {}
}
