package com.zm.module.walk.data

/**
 * Every field is non-null without a default, so each must be supplied.
 */
data class SignListV2Entuty(
    val coin_list: List<Double>,
    val continuity_days: Int,
    val is_today_sign: Boolean,
    val is_today_withdraw: Boolean
)
