package com.zm.common.bean

/** The day's turntable configuration: its id and the number of spins. */
class NewTrunTableEntyty(val id: Int = 0, private val count: Int = 0) {
    fun getCount(): Int = count
}
