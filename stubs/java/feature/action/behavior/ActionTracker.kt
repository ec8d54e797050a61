// Stand-in for the maker's tracking SDK (feature.action.behavior.ActionTracker): records withdraw and close events in memory (withdrawals also in the shared AdStatsStore), uploads nothing.
package feature.action.behavior

import java.util.concurrent.CopyOnWriteArrayList
import tracking.ad.stats.AdStatsStore

object ActionTracker {

    @JvmField
    val events: MutableList<String> = CopyOnWriteArrayList()

    fun onWithdrawSuccess(cents: Int) {
        events.add("withdraw:$cents")
        AdStatsStore.recordWithdraw(cents)
    }

    fun onClose() {
        events.add("close")
    }
}
