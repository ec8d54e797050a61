/*
 * One barrage entry with name, image and amount; isNull defaults to false.
 */
package com.zm.module.walk.data

data class NoticeBarrage(
    var name: String,
    var headimgurl: String,
    var money: Double,
    var isNull: Boolean = false
)
