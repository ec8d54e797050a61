package com.zm.module.walk.data

/** How many days the user has used the app (common/user/active_days). */
data class ActiveDays(val active_days: Int)
