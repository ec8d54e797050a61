/*
 * Hides the view with GONE as soon as the slide-out starts. Its end and repeat events do nothing.
 */
package com.zm.module.walk.helper

import android.view.View
import android.view.animation.Animation

class SlideRightOutListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(p0: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationEnd(p0: Animation?) {}

    override fun onAnimationRepeat(p0: Animation?) {}
}
