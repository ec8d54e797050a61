package com.zm.module.walk.data

/**
 * Defaults to null, unlike the non-null get_icon in UserGetRedCoinEntity.
 */
data class TaskReceive(
    var get_icon:String? = null,
    /** The task row the claim was for, as the row index (none: row 0). */
    var taskName: String? = null
)
