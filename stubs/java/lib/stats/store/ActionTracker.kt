// Stand-in for the maker's ad-value tracking SDK (lib.stats.store.ActionTracker): revenue statistics read from the shared AdStatsStore.
package lib.stats.store

import tracking.ad.stats.AdStatsStore

object ActionTracker {

    class Statistics(private val total: Double, private val count: Int) {
        /** All revenue seen, in 1/100000 yuan (callers divide by 100000). */
        fun getTotal(): Double = total

        /** Ads shown. */
        fun getCount(): Int = count
    }

    fun getStatistics(): Statistics =
        Statistics(AdStatsStore.upTotal() * 100000, AdStatsStore.impressions().size)
}
