/*
 * Passes each touch to the GestureDetector; the view consumes the event only when the detector
 * reports it handled.
 */
package com.zm.module.walk.component

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * 将触摸事件交给手势检测器处理
 */
class FlingListener(private val gesture: GestureDetector) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = gesture.onTouchEvent(event)
}
