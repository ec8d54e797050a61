/*
 * Holds one task's server settings plus local completion and progress fields, all mutable, so
 * callers can update them in place.
 */
package com.zm.module.walk.data

data class MainTaskConfig(
    var id: Int,
    var app_id: Int,
    var active_days: Int,
    var task_number: String,
    var task_count: Int,
    var withdraw_cash: String,
    var withdraw_coefficient: String,
    var updated_at: String,
    var created_at: String,
    var complete: Boolean = false,//是否已完成
    var currentSpeed: Int = 0
)
