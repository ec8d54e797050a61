/*
 * Shows the view when the slide-in starts. One second after it ends, it runs the callback and then
 * starts the slide-out on the same view.
 */
package com.zm.module.walk.helper

import android.os.Handler
import android.view.View
import android.view.animation.Animation

class SlideRightInListener(
    private val view: View,
    private val animationEnd: () -> Unit,
    private val animationOut: Animation
) : Animation.AnimationListener {
    override fun onAnimationStart(p0: Animation?) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(p0: Animation?) {
        // The pause is fixed at 1000 ms, and the callback always runs before the out-animation
        // begins.
        Handler().postDelayed({
            animationEnd()
            view.startAnimation(animationOut)
        }, 1000)
    }

    override fun onAnimationRepeat(p0: Animation?) {}
}
