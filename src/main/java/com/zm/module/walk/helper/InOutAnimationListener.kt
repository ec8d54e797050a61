/*
 * Listens to an in-animation. It shows the view at the start, and at the end runs the callback and
 * then starts the out-animation, either at once or after delayMills.
 */
package com.zm.module.walk.helper

import android.os.Handler
import android.view.View
import android.view.animation.Animation

class InOutAnimationListener(
    private val view: View,
    private val isDelayed: Boolean,
    private val animationEnd: () -> Unit,
    private val animationOut: Animation,
    private val delayMills: Long
) : Animation.AnimationListener {
    override fun onAnimationStart(p0: Animation?) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(p0: Animation?) {
        if (isDelayed) {
            // Handler() uses the current thread's looper. With the helper's default delay, the
            // callback and out-animation run 3000 ms after the in-animation ends.
            Handler().postDelayed({
                animationEnd()
                view.startAnimation(animationOut)
            }, delayMills)
        } else {
            animationEnd()
            view.startAnimation(animationOut)
        }
    }

    override fun onAnimationRepeat(p0: Animation?) {}
}
