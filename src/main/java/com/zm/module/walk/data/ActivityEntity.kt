package com.zm.module.walk.data

/** A campaign tile: its image, the link it opens and the id it is reported under. */
data class ActivityEntity(
    val img: String? = null,
    val link: String? = null,
    val campaign_id: Int? = null
)
