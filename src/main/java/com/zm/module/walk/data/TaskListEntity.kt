package com.zm.module.walk.data

/**
 * Every parameter has a default, so the no-argument constructor builds an empty entry.
 */
data class TaskListEntity(
    var title: String? = "",
    var describe: String? = "",
    var icon: Int = 0,
    var btnType: Int? = -1,
    var countTime: String? = "",
    var timeType: Boolean? = true,
    /** Set to 0 once the row's reward is taken. */
    var taskExt: Int? = null
)
