package com.zm.module.walk.component

import android.annotation.SuppressLint
import android.os.CountDownTimer

import com.zm.module.walk.data.TaskListEntity

import java.text.SimpleDateFormat

import kotlin.jvm.internal.Ref

import utils.RingUtils

@SuppressLint("SimpleDateFormat")
class TaskListFragmentCountDownTimer2(val fragment: TaskListFragment, val num: Ref.LongRef, l: Long, l1: Long): CountDownTimer(l, l1) {
    /**
     * Row 1 of the adapter must be a TaskListEntity. The "timer" payload lets only that row
     * rebind.
     */
    override fun onFinish() {
        (fragment.adapter.data[1] as TaskListEntity).countTime = "立即领取"
        (fragment.adapter.data[1] as TaskListEntity).timeType = false
        fragment.adapter.notifyItemChanged(1, "timer")
        fragment.isCountDownEnd = true
        fragment.countDownTime = 0
    }

    override fun onTick(millisUntilFinished: Long) {
        // With a tick interval of at least 1000 ms, at most one tick lands in this range, so the
        // sound plays once near ten seconds left.
        if (millisUntilFinished in 9001..9999) {
            RingUtils.playCommonMusic(10011)
        }
        // Shows the remaining time as minutes and seconds, for example 65000 ms as 01:05.
        val formatter =
            SimpleDateFormat("mm:ss")
        (fragment.adapter.data[1] as TaskListEntity).countTime = formatter.format(millisUntilFinished)
        (fragment.adapter.data[1] as TaskListEntity).timeType = true
        fragment.adapter.notifyItemChanged(1, "timer")
        fragment.countDownTime = millisUntilFinished
        fragment.isCountDownEnd = false
    }

}
