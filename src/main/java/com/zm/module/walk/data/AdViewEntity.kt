package com.zm.module.walk.data

import android.view.View

/** An ad row of the news list holding the ad view already loaded. */
class AdViewEntity(val adView: View?) : NewsAdBaseEntity() {
    override val itemType: Int
        get() = 2
}
