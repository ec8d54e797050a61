package com.zm.module.walk.data

/**
 * Defaults to null, unlike the non-null get_icon in UserGetRedCoinEntity.
 */
data class TaskReceive(
    var get_icon:String? = null
)
