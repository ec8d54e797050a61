// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.nativead.api.NativeAd): one loaded native ad; it counts as shown once the app hands it an event listener to render it.
package com.anythink.nativead.api

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.StandInAdNetwork
import tracking.ad.stats.AdStatsStore

class NativeAd internal constructor(val adInfo: ATAdInfo) {

    private var listener: ATNativeEventListener? = null
    private var shown = false

    /** True after destory(). */
    var isDestroyed = false
        private set

    /**
     * The app sets the listener when it renders the ad, so the first listener marks the show: on
     * the main thread, after the current rendering, it gets a (impression) and b (shown).
     */
    fun setNativeEventListener(listener: ATNativeEventListener?) {
        this.listener = listener
        if (listener == null || shown) return
        shown = true
        StandInAdNetwork.post {
            if (isDestroyed) return@post
            StandInAdNetwork.onShown(adInfo, AdStatsStore.TYPE_DIALOG)
            this.listener?.a(null, adInfo)
            this.listener?.b(null, adInfo)
        }
    }

    fun destory() {
        isDestroyed = true
        listener = null
    }
}
