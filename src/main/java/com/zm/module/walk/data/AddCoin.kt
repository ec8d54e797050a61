package com.zm.module.walk.data

/** Coins just added to the account. */
data class AddCoin(val coin: Int = 0)
