/*
 * A view that turns a vertical swipe into a pull-up or pull-down callback by comparing the
 * finger's y on release with its y at touch-down. setPullUpListener must be called before the
 * first touch ends, because the callback is a lateinit property.
 */
package com.ys.peaswalk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class MaskView : View {

    private var downY: Float = 0f

    private lateinit var back: (pullUp: Boolean) -> Unit
    fun setPullUpListener(c: (pullUp: Boolean) -> Unit) {
        back = c
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes)

    constructor(
        context: Context,
        attributes: AttributeSet?,
        defStyle: Int
    ) : super(context, attributes, defStyle)

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning true for the down event makes this view receive the rest of the
                // gesture.
                downY = event.y
                return true
            }
            MotionEvent.ACTION_UP -> {
                val disY = event.y - downY
                // Screen y grows downward, so down at 300 and up at 200 gives -100 and reports a
                // pull-up; zero distance, as in a tap, also counts as a pull-up.
                return if (disY > 0) {
                    //向下滑动
                    back.invoke(false)
                    super.dispatchTouchEvent(event)
                } else {
                    //向上滑动
                    back.invoke(true)
                    true
                }
            }
            else -> return true
        }
    }
}
