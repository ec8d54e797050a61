/*
 * Flies a red-packet image from a start point to a target inside a host view, then resets and
 * hides it. The constructors work out the rest point and add the image to the host. Each startAnim
 * call builds one AnimatorSet, runs it, and reports start and end through callbacks. When the run
 * ends, the image returns to the rest point, the set is dropped, and the next call builds new
 * animators.
 */
package com.zm.module.walk.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.zm.common.util.dp2px
import com.zm.module.walk.R
import livedata.CashMoneyLiveData
import utils.RingUtils

class RedPacketHelper(val pointX: Float, val pointY: Float, val viewgroup: View) {
    /**
     * Only the secondary constructors set this, so it stays uninitialized when the primary
     * constructor is used directly.
     */
    lateinit var startView : View

    /**
     * startView must already have a View parent, otherwise this cast fails.
     */
    constructor(startView: View):this(startView,startView.parent as View)

    /**
     * The rest point is startView's center in its parent's coordinates, and the half sizes use
     * integer division: x = 100 and width = 41 give pointX = 120. The image's top-left corner, not
     * its center, is placed there.
     */
    constructor(startView: View, startViewparent : View): this(startView.x + startView.width /2 ,startView.y + startView.height / 2, startViewparent){
        this.startView = startView
    }


    private val packetImage: ImageView = ImageView(viewgroup.context)
    private var animatorSet: AnimatorSet? = null
    private var translateXAnimator: ObjectAnimator? = null
    private var translateYAnimator: ObjectAnimator? = null
    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null
    private val mInterpolator by lazy { LinearInterpolator() }

    init {
        packetImage.setImageResource(R.mipmap.home_top_redpacket)
        if (viewgroup is ViewGroup) {
            updatePosition(pointX, pointY)
            // The image is added, at 36 by 48 dp, only when the host is a ViewGroup; otherwise it
            // is never shown.
            viewgroup.addView(packetImage, 36.dp2px, 48.dp2px)
        }
    }

    private val logTag = "RedPacketHelper"

    private fun updatePosition(pointX: Float, pointY: Float) {
        Log.d(
                logTag,
                ">>红包位置: x=$pointX, $pointY, y=width=${packetImage.width}, height=${packetImage.height}"
        )
        packetImage.x = pointX
        packetImage.y = pointY
    }

    /**
     * With autoCancel, starting this animator cancels other animators on the same target and
     * properties. Three RESTART repeats mean four passes, and each pass lasts the set's 500 ms.
     */
    private fun configureAnimator(animator: ObjectAnimator): ObjectAnimator {
        animator.setAutoCancel(true)
        animator.setRepeatCount(3)
        animator.setRepeatMode(ValueAnimator.RESTART)
        return animator
    }

    /**
     * Listeners are removed before the cancel, so cancelling never reaches onAnimationEnd. As a
     * result the image is not reset or hidden, and the end callback is not called.
     */
    fun cancelAnimation() {
        animatorSet?.let {
            it.removeAllListeners()
            if (it.isRunning) {
                it.cancel()
            }

        }
        animatorSet = null
    }

    fun startAnim(targetviewX: Float, targetviewY: Float, animationEndCallback: () -> Unit = {}, start:()->Unit={}) {
        // The set is built once per run. While it exists, later calls keep the earlier targets and
        // callbacks.
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            // Given a single value, the animator starts from the property's current value. The
            // target is a translation offset, not an absolute position.
            translateXAnimator =
                    ObjectAnimator.ofFloat(packetImage, "translationX", targetviewX)
                            .let { configureAnimator(it) }
            translateYAnimator =
                    ObjectAnimator.ofFloat(packetImage, "translationY", targetviewY)
                            .let { configureAnimator(it) }
            scaleXAnimator =
                    ObjectAnimator.ofFloat(packetImage, "scaleX", 2.0f, 0.5f)
                            .let { configureAnimator(it) }
            scaleYAnimator =
                    ObjectAnimator.ofFloat(packetImage, "scaleY", 2.0f, 0.5f)
                            .let { configureAnimator(it) }
            animatorSet?.let {
                it.duration = 500
                it.interpolator = mInterpolator
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Restores the rest position and normal scale, hides the image, and drops
                        // the set so that a new run can use new targets.
                        updatePosition(pointX, pointY)

                        packetImage.scaleX = 1.0f
                        packetImage.scaleY = 1.0f
                        packetImage.visibility = View.GONE
                        cancelAnimation()
                        animationEndCallback()
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        start()
                        // The start callback and the refresh both fire when the flight begins, not
                        // when it lands.
                        CashMoneyLiveData.refresh()
                    }
                })
                it.playTogether(translateXAnimator, translateYAnimator, scaleXAnimator, scaleYAnimator)
            }
        }
        // A call made during a run does nothing. Visibility is restored here because every run
        // ends with the image gone.
        if (animatorSet?.isRunning == false) {
            packetImage.visibility = View.VISIBLE
            animatorSet?.start()
        }

    }

    /**
     * Runs the same flight aimed at the center of targetview, worked out from its x, y and half
     * its size. This overload plays a sound first and animates no scale.
     */
    fun startAnim(targetview: View, animationEndCallback: () -> Unit = {}, start:()->Unit= {}) {
        RingUtils.playCommonMusic(10015)
        Log.d(
            logTag,
            "<<指定位置: x=${targetview.x}:, y=${targetview.y}"
        )
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            translateXAnimator =
                    ObjectAnimator.ofFloat(packetImage, "translationX", targetview.x + targetview.width / 2)
                            .let { configureAnimator(it) }
            translateYAnimator =
                    ObjectAnimator.ofFloat(packetImage, "translationY", targetview.y + targetview.height / 2 )
                            .let { configureAnimator(it) }

            val translateYAnimator2 =
                    ObjectAnimator.ofFloat(packetImage, "translationY", targetview.y + targetview.height / 2)
                            .let { configureAnimator(it) }
            val translateYAnimator3 =
                    ObjectAnimator.ofFloat(packetImage, "translationY", targetview.y + targetview.height / 2)
                            .let { configureAnimator(it) }
            val translateYAnimator4 =
                    ObjectAnimator.ofFloat(packetImage, "translationY", targetview.y + targetview.height / 2)
                            .let { configureAnimator(it) }
            animatorSet?.let {
                it.duration = 500
                it.interpolator = mInterpolator
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        start()
                        CashMoneyLiveData.refresh()
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        updatePosition(pointX, pointY)
                        packetImage.scaleX = 1.0f
                        packetImage.scaleY = 1.0f
                        packetImage.visibility = View.GONE
                        cancelAnimation()
                        animationEndCallback()
                    }
                })
                // play(...).with(...) starts all the animators together. The three extra
                // translationY animators move the same property to the same value.
                it.play(translateXAnimator).with(translateYAnimator)
                        .with(translateYAnimator2)
                        .with(translateYAnimator3)
                        .with(translateYAnimator4)
            }
        }
        if (animatorSet?.isRunning == false) {
            animatorSet?.start()
        }

    }
}
