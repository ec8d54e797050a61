/*
 * Keeps step and money as read-only strings, while isReward stays mutable and defaults to false.
 */
package com.zm.module.walk.data

data class HomeChangeEntity(val step: String, val money: String, var isReward: Boolean =false)
