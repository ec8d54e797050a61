/*
 * Converts dp to whole pixels using the system display density.
 */
package com.android.sdk.lib.common.util

import android.content.res.Resources

object ScreenUtils {

    /**
     * Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5, then 28.
     */
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())
}
