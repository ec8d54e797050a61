package com.zm.module.walk.data

/** A message for the walk page. */
data class WalkMessage(val message: String? = null)
