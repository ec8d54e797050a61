package com.zm.module.walk.data

/** A coin bubble waiting at a position of the walk page. */
data class RandomCoin(
    val position: Int = 0,
    val coin: Int = 0
)
