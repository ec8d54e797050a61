package com.zm.module.walk.redrain.model

/** The prize shown when a packet of the rain opens. */
data class BoxPrizeBean(@JvmField var prizeName: String? = null, @JvmField var amount: Int = 0)
