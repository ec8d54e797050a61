// Stand-in for the maker's data-report SDK (datareport.DataReporter): records every call in memory and uploads nothing.
package datareport

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every report method records one [Event]: the method name and its arguments as strings (lists and
 * arrays are spread into single arguments), in call order. Tests read [events].
 */
object DataReporter {

    data class Event(val method: String, val args: List<String>)

    @JvmField
    val events: MutableList<Event> = CopyOnWriteArrayList()

    /** Callers reach the reporter as `DataReporter.instance` and `DataReporter.reporter` too. */
    val instance: DataReporter get() = this
    val reporter: DataReporter get() = this

    fun report(vararg args: Any?) = record("report", args)
    fun reportEvent(vararg args: Any?) = record("reportEvent", args)
    fun reportEventList(vararg args: Any?) = record("reportEventList", args)
    fun reportList(vararg args: Any?) = record("reportList", args)
    fun reportWithParams(vararg args: Any?) = record("reportWithParams", args)
    fun reportWithValue(vararg args: Any?) = record("reportWithValue", args)
    fun reportWithBalance(vararg args: Any?) = record("reportWithBalance", args)
    fun reportAction(vararg args: Any?) = record("reportAction", args)
    fun reportPopupEvent(vararg args: Any?) = record("reportPopupEvent", args)
    fun reportClick(vararg args: Any?) = record("reportClick", args)
    fun reportShow(vararg args: Any?) = record("reportShow", args)
    fun reportPage(vararg args: Any?) = record("reportPage", args)
    fun reportResult(vararg args: Any?) = record("reportResult", args)
    fun reportPoint(vararg args: Any?) = record("reportPoint", args)
    fun reportPointWithExtra(vararg args: Any?) = record("reportPointWithExtra", args)
    fun reportProperty(vararg args: Any?) = record("reportProperty", args)
    fun reportSingle(vararg args: Any?) = record("reportSingle", args)
    fun reportDouble(vararg args: Any?) = record("reportDouble", args)
    fun reportResultEvent(vararg args: Any?) = record("reportResultEvent", args)
    fun reportDoubleEvent(vararg args: Any?) = record("reportDoubleEvent", args)
    fun reportWithdrawResult(vararg args: Any?) = record("reportWithdrawResult", args)
    fun reportWithdrawLoginFailed(vararg args: Any?) = record("reportWithdrawLoginFailed", args)
    fun reportBubble(vararg args: Any?) = record("reportBubble", args)
    fun reportZnl(vararg args: Any?) = record("reportZnl", args)
    fun reportCashEntry(vararg args: Any?) = record("reportCashEntry", args)
    fun reportFrom(vararg args: Any?) = record("reportFrom", args)
    fun reportFeedbackEntry(vararg args: Any?) = record("reportFeedbackEntry", args)
    fun reportWalkTab(vararg args: Any?) = record("reportWalkTab", args)
    fun reportEarnTab(vararg args: Any?) = record("reportEarnTab", args)
    fun reportMineTab(vararg args: Any?) = record("reportMineTab", args)
    fun track(vararg args: Any?) = record("track", args)
    fun log(vararg args: Any?) = record("log", args)
    fun logValue(vararg args: Any?) = record("logValue", args)
    fun logList(vararg args: Any?) = record("logList", args)
    fun b(vararg args: Any?) = record("b", args)
    fun d(vararg args: Any?) = record("d", args)

    /** Called with the named arguments type, level1, level2 and an optional value. */
    fun D(type: String, level1: String, level2: String, value: Any? = null) =
        record("D", arrayOf(type, level1, level2, value))

    fun F(type: String, level1: String, level2: String) = record("F", arrayOf(type, level1, level2))

    private fun record(method: String, args: Array<out Any?>) {
        val flat = ArrayList<String>()
        fun add(value: Any?) {
            when (value) {
                is Iterable<*> -> value.forEach { add(it) }
                is Array<*> -> value.forEach { add(it) }
                else -> flat.add(value.toString())
            }
        }
        args.forEach { add(it) }
        events.add(Event(method, flat))
    }
}
