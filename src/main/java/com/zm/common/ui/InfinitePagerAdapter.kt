package com.zm.common.ui

/** A pager adapter that repeats its pages: the indicator shows [getIndicatorCount] real pages. */
interface InfinitePagerAdapter {
    fun getIndicatorCount(): Int

    fun getIconResId(index: Int): Int
}
