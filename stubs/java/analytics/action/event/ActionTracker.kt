// Stand-in for the maker's tracking SDK (analytics.action.event.ActionTracker): records withdraw and close events in memory (withdrawals also in the shared AdStatsStore), uploads nothing.
package analytics.action.event

import java.util.concurrent.CopyOnWriteArrayList
import tracking.ad.stats.AdStatsStore

object ActionTracker {

    @JvmField
    val events: MutableList<String> = CopyOnWriteArrayList()

    fun onWithdraw(cents: Int) {
        events.add("withdraw:$cents")
        AdStatsStore.recordWithdraw(cents)
    }

    fun onDialogClose() {
        events.add("close")
    }
}
