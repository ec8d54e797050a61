// Stand-in for the TopOn/AnyThink ad SDK: the stand-in's own ad network (whether it fills, at what price), answering on the main thread.
package com.anythink.core.api

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import tracking.ad.stats.AdStatsStore

/**
 * Every load is answered on the main thread: filled when [fill] is true (system property
 * `anythink.fill`, default true), priced at [ecpm] yuan per 1000 shows (system property
 * `anythink.ecpm`, default 0) from network [networkFirmId] (system property
 * `anythink.networkFirmId`, default 0). Every show is listed in [shown] and counted by the
 * tracking SDK stand-in (AdStatsStore).
 */
object StandInAdNetwork {

    @JvmStatic
    @Volatile
    var fill: Boolean = System.getProperty("anythink.fill", "true").toBoolean()

    @JvmStatic
    @Volatile
    var ecpm: Double = System.getProperty("anythink.ecpm")?.toDoubleOrNull() ?: 0.0

    @JvmStatic
    @Volatile
    var networkFirmId: Int = System.getProperty("anythink.networkFirmId")?.toIntOrNull() ?: 0

    /** Ads shown so far, in order. */
    @JvmField
    val shown: MutableList<ATAdInfo> = CopyOnWriteArrayList()

    private val main by lazy { Handler(Looper.getMainLooper()) }

    internal fun post(action: () -> Unit) {
        main.post(action)
    }

    /** The answer to one load: the ad's info, or null for no fill. */
    internal fun answer(placementId: String, format: String): ATAdInfo? =
        if (fill) ATAdInfo(placementId, ecpm, networkFirmId, format) else null

    internal fun noFill(): AdError = AdError("-1", "no fill")

    internal fun notReady(): AdError = AdError("-2", "ad is not ready")

    internal fun onShown(info: ATAdInfo, statsType: String) {
        shown.add(info)
        AdStatsStore.recordImpression(statsType, info.ecpm)
    }
}
