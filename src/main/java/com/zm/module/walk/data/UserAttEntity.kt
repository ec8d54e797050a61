/*
 * Immutable set of three flags: get_login_coin, get_new_user_coin and is_new.
 */
package com.zm.module.walk.data

data class UserAttEntity(
    val get_login_coin: Boolean,
    val get_new_user_coin: Boolean,
    val is_new: Boolean
)
