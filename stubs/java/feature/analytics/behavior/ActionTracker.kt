// Stand-in for the maker's tracking SDK (feature.analytics.behavior.ActionTracker): records each withdraw-button tap in memory, uploads nothing.
package feature.analytics.behavior

import java.util.concurrent.atomic.AtomicInteger

object ActionTracker {

    /** Taps recorded so far. */
    @JvmField
    val count = AtomicInteger()

    fun track() {
        count.incrementAndGet()
    }
}
