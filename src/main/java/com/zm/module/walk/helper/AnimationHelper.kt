/*
 * Plays entrance and exit sequences on views, plus a looping shake. Each in/out method loads
 * animations from resources and attaches a listener to the in-animation that later starts the
 * out-animation. A second listener on the out-animation sets the view to GONE as it starts. The
 * shake keeps one shared ObjectAnimator in this object, so a new shake or cancelAnimation stops
 * the previous loop.
 */
package com.zm.module.walk.helper

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import com.zm.module.walk.R

object AnimationHelper {
    /**
     * Holds the last shake animator started by startRotationShake, or null if no shake has been
     * started yet.
     */
    var rotationAnimator: ObjectAnimator? = null

    fun cancelAnimation() {
        rotationAnimator?.cancel()
    }

    // Plays the in-animation, then (optionally after a delay) runs the callback and plays the out-animation.
    fun viewCommonInOut(
        view: View,
        animationIn: Int,
        animationOut: Int,
        delayMills: Long = 3000,
        isDelayed: Boolean = true,
        context: Context,
        animationEnd: () -> Unit = {}
    ) {
        val animation = AnimationUtils.loadAnimation(context, animationIn)
        val outAnimation = AnimationUtils.loadAnimation(context, animationOut)
        animation.setAnimationListener(
            InOutAnimationListener(
                view,
                isDelayed,
                animationEnd,
                outAnimation,
                delayMills
            )
        )
        // The out-animation is only started later by the in-listener, and at that moment its
        // listener sets the view to GONE.
        outAnimation.setAnimationListener(HideOnStartListener(view))
        view.startAnimation(animation)
    }

    /**
     * Plays one animation. The view's visibility is set from isVisibility when it starts, and
     * animationEnd runs when it finishes.
     */
    fun viewHandMovementInOut(
        view: View,
        animation: Int,
        isVisibility: Boolean,
        context: Context,
        animationEnd: () -> Unit = {},
    ) {
        val animation = AnimationUtils.loadAnimation(context, animation)
        animation.setAnimationListener(
            VisibilityAnimationListener(
                view,
                isVisibility,
                animationEnd
            )
        )
        view.startAnimation(animation)
    }

    /**
     * Same flow as viewCommonInOut, but with fixed slide-right resources and a fixed one-second
     * pause.
     */
    fun playSlideRightInOut(view: View, context: Context, animationEnd: () -> Unit) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.view_slide_right_in)
        val outAnimation = AnimationUtils.loadAnimation(context, R.anim.view_slide_right_out)
        animation.setAnimationListener(SlideRightInListener(view, animationEnd, outAnimation))
        outAnimation.setAnimationListener(SlideRightOutListener(view))
        view.startAnimation(animation)
    }

    fun startRotationShake(view: View) {
        // Cancelling first keeps at most one shake loop running, even if the earlier one targeted
        // a different view.
        rotationAnimator?.cancel()
        // Eight keyframes give seven equal segments over 2000 ms, about 286 ms each, swinging
        // between shrinking angles back to 0, and the loop repeats until it is cancelled.
        rotationAnimator = ObjectAnimator.ofFloat(
            view,
            "rotation",
            0f,
            9f,
            -9f,
            5f,
            -5f,
            3f,
            -3f,
            0f
        )
        rotationAnimator?.apply {
            duration = 2000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }
}
