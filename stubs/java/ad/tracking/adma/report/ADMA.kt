// Stand-in for the maker's ad-monitoring report SDK (ad.tracking.adma.report.ADMA): builds a show report and keeps every report sent, in memory.
package ad.tracking.adma.report

import com.anythink.core.api.ATAdInfo
import java.util.concurrent.CopyOnWriteArrayList

object ADMA {

    /** Every report sent, in order. */
    @JvmField
    val events: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    /**
     * A report of one show with [code]: the ad's info comes from an ATAdInfo, or from the second
     * half of a (native ad, ATAdInfo) pair.
     */
    fun buildReport(source: Any?, code: Int): Map<String, Any?> {
        val info = when (source) {
            is ATAdInfo -> source
            is Pair<*, *> -> source.second as? ATAdInfo
            else -> null
        }
        return mapOf(
            "code" to code,
            "placement" to info?.topOnPlacementId,
            "ecpm" to info?.ecpm,
            "network" to info?.networkFirmId,
            "show_id" to info?.showId
        )
    }

    fun report(message: Map<String, Any?>) {
        events.add(message)
    }
}
