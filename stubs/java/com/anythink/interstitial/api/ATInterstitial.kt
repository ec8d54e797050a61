// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.interstitial.api.ATInterstitial): loads from the stand-in network and plays a show as listener events on the main thread.
package com.anythink.interstitial.api

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdStatusInfo
import com.anythink.core.api.StandInAdNetwork
import tracking.ad.stats.AdStatsStore

class ATInterstitial(context: Context?, private val placementId: String) {

    private var listener: ATInterstitialListener? = null
    private var loaded: ATAdInfo? = null

    /** The extras the app set for its requests (kept, not sent anywhere). */
    var extras: Map<String, Any> = emptyMap()
        private set

    fun setAdListener(listener: ATInterstitialListener?) {
        this.listener = listener
    }

    fun setLocalExtra(extra: Map<String, Any>?) {
        extras = HashMap(extra ?: emptyMap())
    }

    /** Answers later on the main thread: d() when filled, c(error) when not. */
    fun load() {
        StandInAdNetwork.post {
            val info = StandInAdNetwork.answer(placementId, "Interstitial")
            if (info != null) {
                loaded = info
                listener?.d()
            } else {
                listener?.c(StandInAdNetwork.noFill())
            }
        }
    }

    val isAdReady: Boolean
        get() = loaded != null

    fun checkAdStatus(): ATAdStatusInfo? = ATAdStatusInfo(loaded != null, loaded)

    /** Uses up the loaded ad: shown, video start, video end, closed; g(error) when none is loaded. */
    fun show(activity: Activity?) {
        val info = loaded
        loaded = null
        StandInAdNetwork.post {
            if (info == null) {
                listener?.g(StandInAdNetwork.notReady())
                return@post
            }
            StandInAdNetwork.onShown(info, AdStatsStore.TYPE_CHAPING)
            listener?.e(info)
            listener?.h(info)
            listener?.f(info)
            listener?.b(info)
        }
    }
}
