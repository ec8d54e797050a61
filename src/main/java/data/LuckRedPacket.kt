/*
 * Immutable pair of integer cash values, compared and copied by value.
 */
package data

data class LuckRedPacket(val new_user_cash: Int, val lucky_turntable_cash: Int)
