package com.zm.module.walk.data

/** A message for the walk page from a given source. */
data class WalkMessage(
    val from: String = "",
    val content: String = ""
)
