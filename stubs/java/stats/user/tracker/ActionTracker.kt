// Stand-in for the maker's ad-value tracking SDK (stats.user.tracker.ActionTracker): records withdraw events in memory (and in the shared AdStatsStore) and gives the user's level.
package stats.user.tracker

import java.util.concurrent.CopyOnWriteArrayList
import tracking.ad.stats.AdStatsStore

object ActionTracker {

    /** level: successful withdrawals seen so far. */
    class User(val level: Int)

    @JvmField
    val events: MutableList<String> = CopyOnWriteArrayList()

    fun currentUser(): User = User(AdStatsStore.withdrawTimes())

    fun onWithdrawSuccess(cents: Int, amount: Double) {
        events.add("withdraw:$cents:$amount")
        AdStatsStore.recordWithdraw(cents)
    }

    fun onDialogClose() {
        events.add("close")
    }
}
