/*
 * Converts dp and sp to pixels using the system display metrics rather than any activity's.
 */
package com.zm.common.util

import android.content.res.Resources
import android.util.TypedValue

object ScreenUtils {

    fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 1.5 px gives 2.
     */
    fun dpToPxInt(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()

    fun spToPx(sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
}
