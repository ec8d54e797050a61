package com.zm.sport_zy.bean

/** The rank row read through accessors (the first rank screen's form) over a [RankItemBean]. */
class RankItem(private val bean: RankItemBean) {
    fun avatarUrl(): String = bean.headImg
    fun nickName(): String = bean.userName
    fun stepCount(): Long = bean.step
    fun rankNum(): Int = bean.rank
    fun setRankNum(rank: Int) {
        bean.rank = rank
    }
}
