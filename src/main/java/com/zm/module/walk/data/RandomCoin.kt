package com.zm.module.walk.data

/** A coin bubble: its slot and the coins it holds. */
data class RandomCoin(
    val position: Int = 0,
    val coin: Int = 0
)
