/*
 * Wraps one nullable amount, which stays null unless a value is given.
 */
package com.zm.module.walk.data

data class Money(
    var money: Double? = null
)
