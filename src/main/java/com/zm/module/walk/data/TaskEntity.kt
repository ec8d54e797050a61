package com.zm.module.walk.data

/** A walk-page task: task 16 is the newcomer coin task, receive_coin_status 0 open and 1 received. */
data class TaskEntity(
    val task_id: Int = 0,
    val receive_coin_status: Int = 0,
    val coin: Int? = null
)
