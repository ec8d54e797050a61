// Stand-in for the maker's tracking SDK under its obfuscated name (f.a.b.c_2): h(cents) records a successful withdrawal in memory and in the shared AdStatsStore.
package f.a.b

import java.util.concurrent.CopyOnWriteArrayList
import tracking.ad.stats.AdStatsStore

object c_2 {

    @JvmField
    val events: MutableList<Int> = CopyOnWriteArrayList()

    fun h(cents: Int) {
        events.add(cents)
        AdStatsStore.recordWithdraw(cents)
    }
}
