/*
 * Converts between epoch-millisecond timestamps and date strings in patterns the caller gives, and
 * checks whether timestamps fall on the same day, today or exactly midnight. Most methods reuse
 * one SimpleDateFormat per thread, kept in a ThreadLocal. Each of these methods re-applies its
 * pattern before every format or parse, so a pattern only lasts until the next call on that
 * thread. A failed parse becomes 0, and convertDatePattern treats 0 as the signal to return its
 * input unchanged. isSameDay, isMidnight and isNotTodayInSp build their own formatters instead.
 */
package utils

import android.annotation.SuppressLint
import configs.getSp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils2 {
    /**
     * One formatter per thread, created lazily by getDateFormat. Its pattern is whatever the last
     * caller on that thread applied.
     */
    private val dateFormatCache = ThreadLocal<SimpleDateFormat>()

    @SuppressLint("SimpleDateFormat")
    private fun getDateFormat(): SimpleDateFormat {
        var sdf: SimpleDateFormat? = dateFormatCache.get()
        if (sdf == null) {
            sdf = SimpleDateFormat()
            dateFormatCache.set(sdf)
        }
        return sdf
    }

    /**
     * @param millis 时间戳
     * @param pattern 时间格式 eg. "yyyy-MM-dd HH:mm:ss"
     * @return 转换后的字符串
     */
    fun formatMillis(millis: Long, pattern: String): String {
        getDateFormat().applyPattern(pattern)
        val date = Date(millis)
        return getDateFormat().format(date)
    }

    /**
     * Parses with oldPattern, then formats the result with newPattern. It returns dateString
     * unchanged when parsing fails, and also when the string parses to exactly epoch 0.
     */
    fun convertDatePattern(dateString: String, oldPattern: String, newPattern: String): String {
        val millis = parseDateToMillis(dateString, oldPattern)
        return if (0L != millis) {
            formatMillis(millis, newPattern)
        } else dateString
    }

    fun formatNow(pattern: String): String {
        getDateFormat().applyPattern(pattern)
        val date = Date(System.currentTimeMillis())
        return getDateFormat().format(date)
    }

    fun getToday(): String {
        getDateFormat().applyPattern("yyyy-MM-dd")
        val date = Date(System.currentTimeMillis())
        return getDateFormat().format(date)
    }


    fun formatCurrentTime(timeType: String): String {
        getDateFormat().applyPattern(timeType)
        val date = Date(System.currentTimeMillis())
        return getDateFormat().format((date))
    }

    /**
     * @param dateString 时间字符串
     * @param pattern time pattern eg. "yyyy-MM-dd HH:mm:ss"
     * @return 时间戳
     */
    fun parseDateToMillis(dateString: String, pattern: String): Long {
        // 0 doubles as the failure value, so a string that really denotes the epoch instant looks
        // the same as a parse failure.
        var millis: Long = 0
        getDateFormat().applyPattern(pattern)
        try {
            millis = getDateFormat().parse(dateString).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return millis
    }

    /**
     * Formats both instants as yyyy-MM-dd in the default time zone and compares the text. Two
     * timestamps match only when they fall on the same local calendar day.
     */
    fun isSameDay(millis1: Long, millis2: Long): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val date1 = Date(millis1)
        val date2 = Date(millis2)
        val aa = sdf.format(date1)
        val bb = sdf.format(date2)
        return aa.compareTo(bb) == 0
    }

    /**
     * 判断是否是今天
     *
     * @param timeMillis 时间
     * @return 是: true 否: false
     */
    fun isToday(timeMillis: Long): Boolean {
        try {
            val pre = Calendar.getInstance()
            val predate = Date(System.currentTimeMillis())
            pre.setTime(predate)
            val cal = Calendar.getInstance()
            // Formatting and then re-parsing with yyyy-MM-dd cuts the target down to its local
            // midnight. The parse on the next line relies on formatMillis having left that pattern
            // applied to this thread's formatter.
            val targetTime = formatMillis(timeMillis, "yyyy-MM-dd")
            val targetDate = getDateFormat().parse(targetTime)
            cal.setTime(targetDate)
            // Both year and day of year must match, so the same day number in a different year
            // gives false.
            return (cal[Calendar.YEAR] == pre[Calendar.YEAR] && cal[Calendar.DAY_OF_YEAR] - pre[Calendar.DAY_OF_YEAR] == 0)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * True when the string stored under spName differs from today's yyyy-MM-dd text. A missing
     * entry counts as empty, so it also gives true.
     */
    fun isNotTodayInSp(spName: String): Boolean {
        return (getSp(com.zm.common.Kue.kue).getString(
            spName,
            ""
        ) ?: "") != SimpleDateFormat("yyyy-MM-dd").format(Date())
    }

    /**
     * 判断是否是零点
     *
     * @param timeMillis 时间戳
     * @return 是: true 否: false
     */
    fun isMidnight(timeMillis: Long): Boolean {
        // The check works to the second, so only an instant whose local time reads exactly
        // 00:00:00 counts. The milliseconds within that second are ignored.
        val targetTime = SimpleDateFormat("HH:mm:ss").format(Date(timeMillis))
        return if ("00:00:00" != targetTime) {
            false
        } else {
            true
        }
    }
}
