/*
 * Immutable pair of a consecutive-day count and a Double get_icon amount.
 */
package com.zm.module.walk.data

data class SignedReslut(
    val continuity_days: Int,
    val get_icon: Double
)
