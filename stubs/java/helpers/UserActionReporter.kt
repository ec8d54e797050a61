// Stand-in for the maker's user-action analytics (helpers.UserActionReporter): records every action in memory, uploads nothing.
package helpers

import java.util.concurrent.CopyOnWriteArrayList

object UserActionReporter {

    data class Event(val method: String, val pageName: String, val pairs: List<String>)

    @JvmField
    val events: MutableList<Event> = CopyOnWriteArrayList()

    /** Callers also write `UserActionReporter.tracker.track(...)`. */
    val tracker: UserActionReporter get() = this

    fun report(pageName: String, pairs: List<String>) {
        events.add(Event("report", pageName, pairs.toList()))
    }

    fun track(pageName: String, pairs: List<String>) {
        events.add(Event("track", pageName, pairs.toList()))
    }

    /** `UserActionReporter.AnalyticsTracker.track(...)`: recorded in [UserActionReporter.events]. */
    object AnalyticsTracker {
        fun track(pageName: String, pairs: List<String>) {
            events.add(Event("AnalyticsTracker.track", pageName, pairs.toList()))
        }
    }
}
