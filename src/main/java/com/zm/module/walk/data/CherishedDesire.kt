/*
 * Holds one wish-list entry as a mutable data class, where only number, image and name must be
 * given at construction.
 */
package com.zm.module.walk.data

/**
 * Every other field has a default, for example progress 0.0, isSave false and hot 5.
 */
data class CherishedDesire(
        var number: Int,
        var image: Int,
        var name: String,
        var progress: Double = 0.0, //进度
        var up_total: Int = 0,
        var isSave: Boolean = false,//默认没收藏
        var des: String = "",//容描述
        var hot: Int = 5,//热度
        var rewardPeople: String = "",//候选人
        var producer: String = "",//制片人
        var wrapUp: String = "",//总结
        var gradeSpecifications: String = "",//评定规范
        var fullName: String = "",//心愿单名
        var successRate: String = "",//几率
        var gif: Int =0,
        var exchangeIcon :Int=0
)
