/*
 * Drives the countdown in the task list row at index 1, which must be a TaskListEntity. Each tick
 * writes the remaining time into that row as mm:ss and copies it to the fragment. Finishing sets a
 * claim label and marks the countdown as ended. Both paths refresh only position 1, with the
 * "timer" payload.
 */
package com.zm.module.walk.component

import android.os.CountDownTimer

import com.zm.module.walk.data.TaskListEntity

import kotlin.jvm.internal.Ref

import utils.RingUtils

class TaskListFragmentCountDownTimer2(val fragment: TaskListFragment, val num: Ref.LongRef, l: Long, l1: Long): CountDownTimer(l, l1) {
    override fun onFinish() {
        (fragment.adapter.data[1] as TaskListEntity).countTime = "立即领取"
        (fragment.adapter.data[1] as TaskListEntity).timeType = false
        fragment.adapter.notifyItemChanged(1, "timer")
        fragment.isCountDownEnd = true
        fragment.countDownTime = 0
    }

    override fun onTick(millisUntilFinished: Long) {
        // Only ticks with 9001 to 9999 ms left play the sound.
        if (millisUntilFinished in 9001..9999) {
            RingUtils.playCommonMusic(10011)
        }
        // For example, 125000 ms gives 125 seconds, and the text becomes 02:05.
        val totalSeconds = millisUntilFinished / 1000
        (fragment.adapter.data[1] as TaskListEntity).countTime = "%02d:%02d".format(totalSeconds / 60, totalSeconds % 60)
        (fragment.adapter.data[1] as TaskListEntity).timeType = true
        fragment.adapter.notifyItemChanged(1, "timer")
        fragment.countDownTime = millisUntilFinished
        fragment.isCountDownEnd = false
    }

}
