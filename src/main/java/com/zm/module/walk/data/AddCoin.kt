package com.zm.module.walk.data

/** Coins just added to the user by a bubble. */
data class AddCoin(val coin: Int = 0)
