package com.zm.common.bean

/** The user's turntable state: new-user cash, turntable cash and whether that can be withdrawn (1). */
data class LuckInfo(
    val new_user_cash: Int = 0,
    val lucky_turntable_cash: Int = 0,
    val can_withdraw_lucky_turntable_cash: Int = 0
)
