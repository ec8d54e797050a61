// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.rewardvideo.api.ATRewardVideoAd): loads from the stand-in network and plays a show as listener events on the main thread.
package com.anythink.rewardvideo.api

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATAdStatusInfo
import com.anythink.core.api.StandInAdNetwork
import tracking.ad.stats.AdStatsStore

class ATRewardVideoAd(context: Context?, private val placementId: String) {

    private var listener: ATRewardVideoListener? = null
    private var loaded: ATAdInfo? = null

    fun setAdListener(listener: ATRewardVideoListener?) {
        this.listener = listener
    }

    /** Answers later on the main thread: d() when filled, c(error) when not. */
    fun load() {
        StandInAdNetwork.post {
            val info = StandInAdNetwork.answer(placementId, "RewardedVideo")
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

    /** Uses up the loaded ad: play start, impression, reward, play end; g(error) when none is loaded. */
    fun show(activity: Activity?) {
        val info = loaded
        loaded = null
        StandInAdNetwork.post {
            if (info == null) {
                listener?.g(StandInAdNetwork.notReady(), null)
                return@post
            }
            StandInAdNetwork.onShown(info, AdStatsStore.TYPE_VIDEO)
            listener?.b(info)
            listener?.h(info)
            listener?.e(info)
            listener?.a(info)
        }
    }
}
