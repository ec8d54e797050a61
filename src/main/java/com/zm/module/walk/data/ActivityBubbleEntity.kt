package com.zm.module.walk.data

/** A campaign coin bubble: its slot and the coins it holds. */
data class ActivityBubbleEntity(
    val position: Int = 0,
    val coin: Int = 0
)
