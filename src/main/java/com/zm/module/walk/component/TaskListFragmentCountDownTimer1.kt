/*
 * A countdown listener that only writes each remaining-time tick to the debug log. Finishing the
 * countdown triggers nothing.
 */
package com.zm.module.walk.component

import android.util.Log

import com.zm.module.walk.widget.BaseCountDownCircleProgressView

class TaskListFragmentCountDownTimer1: BaseCountDownCircleProgressView.OnCountDownListener {
    override fun onTick(millisUntilFinished: Long) {
        Log.d("HomeCountDownTag", "millisUntilFinished=$millisUntilFinished")
    }

    override fun onFinish() {
    }

}
