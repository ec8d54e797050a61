// Stand-in for the maker's common library (com.android.sdk.lib.common.util.ScreenUtils): dp to pixels by the screen density.
package com.android.sdk.lib.common.util

import android.content.res.Resources

object ScreenUtils {

    /** Pixels for [dp] on this screen, rounded. */
    @JvmStatic
    fun dpToPx(dp: Float): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())
}
