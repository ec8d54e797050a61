// Stand-in for the maker's tracking SDK (analytics.event.tracker.ActionTracker): records withdraw and close events in memory (withdrawals also in the shared AdStatsStore), uploads nothing.
package analytics.event.tracker

import java.util.concurrent.CopyOnWriteArrayList
import tracking.ad.stats.AdStatsStore

object ActionTracker {

    @JvmField
    val events: MutableList<String> = CopyOnWriteArrayList()

    fun onWithdrawSuccess(cents: Int) {
        events.add("withdraw:$cents")
        AdStatsStore.recordWithdraw(cents)
    }

    fun trackWithdraw(cents: Int) {
        events.add("withdraw:$cents")
        AdStatsStore.recordWithdraw(cents)
    }

    fun onCashDialogClose() {
        events.add("close")
    }

    fun trackClose() {
        events.add("close")
    }
}
