package com.zm.module.walk.data

/** A news item; with three or more pictures it is shown as a multi-image row. */
data class NewsListEntity(
    val title: String = "",
    val source: String = "",
    val url: String = "",
    val content_img_list: List<String> = listOf()
) : NewsAdBaseEntity() {
    override val itemType: Int
        get() = if (content_img_list.size >= 3) 1 else 0
}
