/*
 * Wraps a LottieAnimationView with chainable calls that set a raw animation resource and start it.
 * As an Animator.AnimatorListener it forwards start and end events to the given lambdas and
 * ignores repeat and cancel.
 */
package com.zm.module.walk.helper

import android.animation.Animator
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView

class LottieHelper(val lottieView: LottieAnimationView,
                   val start:() -> Unit,
                   val end:() -> Unit,
                   cancel:() -> Unit={}
) :
    Animator.AnimatorListener {


    // Returns this so setting and playing can be chained.
    fun setAnimationRes(@RawRes animationId: Int): LottieHelper {
        lottieView.setAnimation(animationId)
        return this
    }

    fun playAnimation(): LottieHelper {
        lottieView.playAnimation()
        return this
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        end()
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {
        start()
    }
}
