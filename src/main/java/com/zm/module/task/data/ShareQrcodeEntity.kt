package com.zm.module.task.data

/** The share poster's parts: background and logo image addresses and the link's domain. */
class ShareQrcodeEntity(
    var bg_img: String = "",
    var logo_img: String = "",
    var domain: String = ""
)
