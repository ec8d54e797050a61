package com.zm.common.util

import android.os.Build
import com.zm.common.BaseActivity

object NotchScreenUtils {

    /** The height the display cutout takes from the top of the current activity; 0 without one. */
    fun getNotchSize(): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0
        }
        return BaseActivity.context?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
    }
}
