// Stand-in for the maker's ad-value tracking SDK (cash.stats.track.ActionTracker): records withdraw events in memory (and in the shared AdStatsStore) and gives the user's cash level.
package cash.stats.track

import java.util.concurrent.CopyOnWriteArrayList
import tracking.ad.stats.AdStatsStore

object ActionTracker {

    /** level: successful withdrawals seen so far. */
    class CashStatistics(val level: Int)

    @JvmField
    val events: MutableList<String> = CopyOnWriteArrayList()

    fun getCashStatistics(): CashStatistics = CashStatistics(AdStatsStore.withdrawTimes())

    fun trackWithdraw(cents: Int, amount: Double) {
        events.add("withdraw:$cents:$amount")
        AdStatsStore.recordWithdraw(cents)
    }

    fun trackClose() {
        events.add("close")
    }
}
