package com.zm.module.walk.data

/** A hot activity: its picture (png or gif), the link a tap opens and its campaign id for reports. */
data class ActivityEntity(
    val img: String = "",
    val link: String = "",
    val campaign_id: String = ""
)
