package com.zm.common.util

import java.math.BigDecimal
import java.math.RoundingMode

object StringUtils {

    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    fun getNotNullParam(text: String?): String = text ?: ""

    /** Two decimals, rounded half up: 1.005 gives "1.01". */
    fun getTwoDigit(value: Double): String = twoDigits(value, RoundingMode.HALF_UP)

    /** Two decimals, cut off (an amount is never shown larger than it is): 0.129 gives "0.12". */
    fun getTwoDigit2(value: Double): String = twoDigits(value, RoundingMode.DOWN)

    private fun twoDigits(value: Double, mode: RoundingMode): String =
        BigDecimal(value.toString()).setScale(2, mode).toPlainString()
}
