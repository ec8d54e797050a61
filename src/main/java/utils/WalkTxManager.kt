/*
 * Computes a popup time window once, saves it in preferences, and formats millisecond durations as
 * clock text. The first call to getPopupStartTime fixes the start and stores it. Later calls,
 * including those through getPopupEndTime, return the same window for as long as that key stays
 * stored.
 */
package utils

import com.zm.common.Kue
import configs.getSp
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object WalkTxManager {
    const val TAG = "WalkTxManager"
    const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"
    const val TIME_PATTERN = "HH:mm:ss"

    /**
     * 12 hours 12 minutes in milliseconds: (12*60+12)*60*1000 = 43,920,000.
     */
    const val POPUP_START_OFFSET = (12 * 60 + 12) * 60 * 1000L

    /**
     * 10 minutes, which is 600,000 ms.
     */
    const val POPUP_INTERVAL = 10 * 60 * 1000L

    fun formatDate(date: Date, format: String): String {
        val sdf = SimpleDateFormat(format)
        return sdf.format(date)
    }

    fun getPopupEndTime(): Long {
        return getPopupStartTime() + POPUP_INTERVAL
    }

    // 首次调用时以当天结束时刻加上偏移量作为开始时间，并保存
    fun getPopupStartTime(): Long {
        var popupStartTime = 0L
        with(getSp(Kue.kue)) {
            popupStartTime = getLong("cash_activity_popup_start_time", 0L)
            // A stored 0 means no start has been saved yet.
            if (popupStartTime == 0L) {
                val now = Date(System.currentTimeMillis())
                // Seconds from now until the next local midnight. At 10:00:00 this is 13*3600 +
                // 59*60 + 60 = 50,400, which is 14 hours.
                val leftSeconds =
                    (23 - now.hours) * 60 * 60 + (59 - now.minutes) * 60 + (60 - now.seconds)
                // Midnight plus the offset places the start at about 12:12 on the day after the
                // first call, off only by the sub-second part of now. The end then falls 10
                // minutes later, at about 12:22.
                popupStartTime = System.currentTimeMillis() +
                        POPUP_START_OFFSET +
                        leftSeconds * 1000
                val editor = getSp(Kue.kue).edit()
                editor.putLong("cash_activity_popup_start_time", popupStartTime)
                editor.apply()
            }
        }

        return popupStartTime
    }

    fun formatDuration(time: Long): String {
        val format = DecimalFormat("00")
        // Splits the milliseconds into whole hours, minutes and seconds and drops the rest. For
        // example, 3,723,500 ms gives 1, 2 and 3, printed as "01:02:03". Hours above 99 print with
        // more digits.
        val h = time / (60 * 60 * 1000)
        val m = (time - h * 60 * 60 * 1000) / (60 * 1000)
        val s = (time - h * 60 * 60 * 1000 - m * 60 * 1000) / 1000
        return "${format.format(h)}:${format.format(m)}:${format.format(s)}"
    }
}
