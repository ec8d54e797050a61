// Stand-in for the maker's analytics tracker (helpers.AnalyticsTracker): records every event in memory, uploads nothing.
package helpers

import java.util.concurrent.CopyOnWriteArrayList

object AnalyticsTracker {

    data class Event(val name: String, val values: List<String>)

    @JvmField
    val events: MutableList<Event> = CopyOnWriteArrayList()

    fun report(name: String, values: List<String>) {
        events.add(Event(name, values.toList()))
    }
}
