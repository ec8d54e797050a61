/*
 * Immutable record of per-entry coin amounts, a consecutive-day count and two flags for today.
 */
package com.zm.module.walk.data

data class SignListV2Entuty(
    val coin_list: List<Double>,
    val continuity_days: Int,
    @get:JvmName("todaySign")
    val is_today_sign: Boolean,
    @get:JvmName("todayWithdraw")
    val is_today_withdraw: Boolean
) {
    /**
     * Renamed getters keep these functions from clashing with the properties' own JVM getters.
     */
    fun is_today_sign() = is_today_sign

    fun is_today_withdraw() = is_today_withdraw
}
