/*
 * Immutable pair of an Int can_receive value and a Double amount.
 */
package com.zm.module.walk.data

data class TomorrowInfoEntity(
    val can_receive: Int,
    val can_receive_money: Double
)
