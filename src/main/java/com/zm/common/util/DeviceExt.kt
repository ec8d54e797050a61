/*
 * Converts dp to pixels through the system display metrics; the Int results add 0.5 before
 * truncating, so 1dp at density 1.5 gives 1.5 + 0.5 = 2 pixels.
 */
package com.zm.common.util

import android.content.res.Resources
import android.util.TypedValue

/**
 * 含小数的dp转px
 */
val Float.dp2pxInt: Int
    get() {
        val resources = Resources.getSystem()
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics) + 0.5f).toInt()
    }

/**
 * 小数的dp转px
 */
val Float.dp2px: Float
    get() {
        val resources = Resources.getSystem()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)
    }

/**
 * dp的值转px
 */
val Int.dp2px: Int
    get() {
        return this.toFloat().dp2pxInt
    }
