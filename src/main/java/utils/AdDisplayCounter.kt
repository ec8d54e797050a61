package utils

import kotlin.math.ceil

/**
 * Counts the reward videos still needed to fill the energy bar ("约N次视频即可提现"). Each video shown
 * takes one off showVideoTimes; calculateShowVideoTimes estimates it again from the bar, using the
 * share of the bar one video filled since the bar was last empty (videoCostRatio).
 */
object AdDisplayCounter {

    val instance: AdDisplayCounter
        @JvmName("instanceProperty") get() = this

    @JvmStatic
    fun getInstance(): AdDisplayCounter = this

    /** Share of the bar one video fills; 0.1 until videos have been counted against a filling bar. */
    var videoCostRatio = 0.1
        private set

    private var watchedSinceEmpty = 0
    private var times = 0

    var showVideoTimes: Int
        @JvmName("showVideoTimesProperty") get() = times
        set(value) {
            if (value < times) watchedSinceEmpty += times - value
            times = value
        }

    fun getShowVideoTimes(): Int = times

    fun calculateShowVideoTimes(max: Int, progress: Int) {
        if (max <= 0) return
        if (progress <= 0) {
            watchedSinceEmpty = 0
        } else if (watchedSinceEmpty > 0) {
            videoCostRatio = progress.toDouble() / max / watchedSinceEmpty
        }
        val left = (max - progress).coerceAtLeast(0)
        times = ceil(left / (max * videoCostRatio)).toInt().coerceAtLeast(1)
    }
}
