// Stand-in for the maker's event-report helper (helpers.DataReportHelper): records every event in memory, uploads nothing.
package helpers

import java.util.concurrent.CopyOnWriteArrayList

object DataReportHelper {

    /** [params] holds the map form's entries; the plain form's parts after the name go to [values]. */
    data class Event(val name: String, val params: Map<String, String>, val values: List<String>)

    @JvmField
    val events: MutableList<Event> = CopyOnWriteArrayList()

    /** Callers also write `DataReportHelper.instance.report(...)`. */
    val instance: DataReportHelper get() = this

    fun reportEvent(name: String, params: Map<String, String>) {
        events.add(Event(name, LinkedHashMap(params), emptyList()))
    }

    fun report(name: String, params: Map<String, String>) {
        events.add(Event(name, LinkedHashMap(params), emptyList()))
    }

    fun report(name: String, vararg values: String) {
        events.add(Event(name, emptyMap(), values.toList()))
    }
}
