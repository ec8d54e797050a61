// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.nativead.api.ATNative): loads native ads from the stand-in network, answering on the main thread.
package com.anythink.nativead.api

import android.content.Context
import com.anythink.core.api.ATAdStatusInfo
import com.anythink.core.api.StandInAdNetwork

class ATNative(
    context: Context?,
    private val placementId: String,
    private val listener: ATNativeNetworkListener?
) {

    private var loaded: NativeAd? = null

    /** The extras the app set for its requests (e.g. key_width / key_height), kept, not sent anywhere. */
    var extras: Map<String, Any> = emptyMap()
        private set

    fun setLocalExtra(extra: Map<String, Any>?) {
        extras = HashMap(extra ?: emptyMap())
    }

    /** Answers later on the main thread: b() when filled, a(error) when not. */
    fun makeAdRequest() {
        StandInAdNetwork.post {
            val info = StandInAdNetwork.answer(placementId, "Native")
            if (info != null) {
                loaded = NativeAd(info)
                listener?.b()
            } else {
                listener?.a(StandInAdNetwork.noFill())
            }
        }
    }

    fun checkAdStatus(): ATAdStatusInfo? = ATAdStatusInfo(loaded != null, loaded?.adInfo)

    /** Takes the loaded ad out of this loader (null when there is none). */
    val nativeAd: NativeAd?
        get() {
            val ad = loaded
            loaded = null
            return ad
        }
}
