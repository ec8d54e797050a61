package com.zm.common

import android.os.CountDownTimer

/** A countdown on the main looper: [onTick] every interval, [onFinish] at the end; start() restarts it, cancel() stops it. */
abstract class BestCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval)
