// Stand-in for the maker's report SDK (com.android.sdk.report.BaseReportSDK): records every event in memory, uploads nothing.
package com.android.sdk.report

import java.util.concurrent.CopyOnWriteArrayList

object BaseReportSDK {

    data class Event(val group: String, val sub: String, val values: List<String>?)

    @JvmField
    val events: MutableList<Event> = CopyOnWriteArrayList()

    @JvmStatic
    fun onOneEvent(group: String, sub: String, values: List<String>?) {
        events.add(Event(group, sub, values?.toList()))
    }
}
