package com.zm.module.walk.data

/** Coins waiting on a hot activity's bubble. */
data class ActivityBubbleEntity(
    val campaign_id: String = "",
    val coin: Int = 0
)
