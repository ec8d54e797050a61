package com.zm.module.walk.data

/** Today's steps, the coins already taken for them and the coins still to take. */
data class CanExchangeCoin(
    val step: Long = 0,
    val received: Int = 0,
    val coin: Int = 0
)
