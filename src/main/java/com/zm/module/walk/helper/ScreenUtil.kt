package com.zm.module.walk.helper

import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

object ScreenUtil {

    /**
     * The display's height in dp, from the context's display metrics (the system's when the
     * context is null), truncated to whole dp.
     */
    fun getScreenHeightDp(context: Context?): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return (metrics.heightPixels / metrics.density).toInt()
    }

    /**
     * The display's width in dp, as getScreenHeightDp.
     */
    fun getScreenWidthDp(context: Context?): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        return (metrics.widthPixels / metrics.density).toInt()
    }

    /**
     * dp to px with the system display density, rounded to the nearest pixel (negative dp give
     * negative px, for negative margins).
     */
    fun dpToPxSystem(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
    }
}
