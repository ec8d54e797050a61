package com.zm.sport_zy.bean

import com.google.gson.annotations.SerializedName

/** One row of the step rank list, as the server sends it; [rank] is set by the list screen. */
class RankItemBean(
    @SerializedName("user_name")
    var userName: String = "",
    @SerializedName("head_img")
    var headImg: String = "",
    var step: Long = 0L,
    var rank: Int = 0
)
