/*
 * Immutable pair of two Double amounts: money and can_receive_money.
 */
package com.zm.module.walk.data

data class TomorrowAddEntity(
    val money: Double,
    val can_receive_money: Double
)
