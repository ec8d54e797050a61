package com.zm.common.bean

/** Turntable spins start..end (inclusive) each give [count]. */
data class TurnTableEntity(val start: Int = 0, val end: Int = 0, val count: Int = 0)
