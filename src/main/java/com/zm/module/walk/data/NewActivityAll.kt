package com.zm.module.walk.data

/** The walk page's hot activities. */
data class NewActivityAll(
    val normal_activity: MutableList<ActivityEntity>? = null
)
