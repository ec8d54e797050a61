/*
 * Wraps one non-null get_icon value, typed String unlike SignedReslut's Double.
 */
package com.zm.module.walk.data

data class UserGetRedCoinEntity(
    val get_icon: String
)
