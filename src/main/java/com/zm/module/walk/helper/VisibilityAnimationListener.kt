/*
 * Controls one animation. At its start the view becomes VISIBLE if isVisibility is true, or GONE
 * otherwise, and at its end animationEnd is invoked.
 */
package com.zm.module.walk.helper

import android.view.View
import android.view.animation.Animation

class VisibilityAnimationListener(
    private val view: View,
    private val isVisibility: Boolean,
    private val animationEnd: () -> Unit
) : Animation.AnimationListener {
    override fun onAnimationStart(p0: Animation?) {
        view.visibility = if (isVisibility) View.VISIBLE else View.GONE
    }

    override fun onAnimationEnd(p0: Animation?) {
        animationEnd()
    }

    override fun onAnimationRepeat(p0: Animation?) {}
}
