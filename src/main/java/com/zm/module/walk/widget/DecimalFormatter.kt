/*
 * Formats a double as text with at most two or one fraction digits. FLOOR rounding truncates the
 * extra digits instead of rounding them, and trailing zeros are dropped.
 */
package com.zm.module.walk.widget

import java.math.RoundingMode
import java.text.DecimalFormat

object DecimalFormatter {

    /**
     * 格式化为两位小数
     * @param number 要格式化的数字
     * @return 格式化后的字符串
     */
    fun formatTwoDecimals(number: Double): String {
        val df = DecimalFormat("0.##")
        // FLOOR rounds toward negative infinity, so 2.567 gives "2.56" and 3.0 gives "3".
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number)
    }

    /**
     * 格式化为一位小数
     * @param number 要格式化的数字
     * @return 格式化后的字符串
     */
    fun formatOneDecimal(number: Double): String {
        val df = DecimalFormat("0.#")
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number)
    }

    val instance: DecimalFormatter get() = this
}
