package com.zm.module.walk.data

/** A walk-page task; receive_coin_status 0 not yet taken, 1 taken. */
data class TaskEntity(
    val task_id: Int = 0,
    val receive_coin_status: Int = 0,
    val coin: Int? = null
)
