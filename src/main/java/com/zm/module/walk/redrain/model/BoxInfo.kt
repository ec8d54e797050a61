package com.zm.module.walk.redrain.model

/** One red packet in the rain; the prize it opens to, when it has one. */
data class BoxInfo(var prize: BoxPrizeBean? = null)
