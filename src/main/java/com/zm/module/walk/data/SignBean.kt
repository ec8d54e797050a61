/*
 * One sign-in day row; implementing MultiItemEntity lets a multi-type adapter choose its layout
 * from itemType.
 */
package com.zm.module.walk.data

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SignBean(
    val continuity_days: Int,
    val is_today_sign: Boolean,
    val day_value: Double,//金币数
    val day: Int,//第几天
    override val itemType: Int
) : MultiItemEntity
