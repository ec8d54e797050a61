package com.zm.module.walk.widget.barrage

/**
 * One barrage entry: the line of text and the avatar shown before it.
 */
data class BarrageViewBean(
    val text: String,
    val headUrl: String
)
