package com.zm.module.walk.data

/** The campaigns shown on the walk page. */
data class NewActivityAll(val normal_activity: MutableList<ActivityEntity>? = null)
