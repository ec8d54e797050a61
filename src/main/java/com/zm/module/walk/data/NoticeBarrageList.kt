/*
 * Wraps the barrage entries in a single object with one list field.
 */
package com.zm.module.walk.data

data class NoticeBarrageList(
    var list: List<NoticeBarrage>
)
