/*
 * Holds the sign-in coin list, streak length and today's sign-in flag.
 */
package com.zm.module.walk.data

data class SignListEntuty(
    val coin_list: List<Double>,//金币列表
    val continuity_days: Int,//连续签到天数
    @get:JvmName("todaySign")
    val is_today_sign: Boolean//今日是否签到
) {
    /**
     * The getter is renamed to todaySign so this function's JVM signature does not clash with it.
     */
    fun is_today_sign() = is_today_sign
}
