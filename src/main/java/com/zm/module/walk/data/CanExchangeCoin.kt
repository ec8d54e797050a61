package com.zm.module.walk.data

/** The day's steps, the step coins already received and the coins the steps still give. */
data class CanExchangeCoin(
    val step: Long = 0,
    val received: Int = 0,
    val coin: Int = 0
)
