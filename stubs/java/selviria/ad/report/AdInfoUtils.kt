// Stand-in for the selviria ad SDK (selviria.ad.report.AdInfoUtils): an ATAdInfo as the report map ("pr" the price).
package selviria.ad.report

import com.anythink.core.api.ATAdInfo

object AdInfoUtils {
    /** Empty for a null info; "pr" is the ecpm (yuan per 1000 shows). */
    fun adInfoMap(info: ATAdInfo?): Map<String, String> {
        if (info == null) return emptyMap()
        return mapOf(
            "pr" to info.ecpm.toString(),
            "pid" to (info.topOnPlacementId ?: ""),
            "nid" to info.networkFirmId.toString(),
            "fmt" to (info.format ?: ""),
            "sid" to (info.showId ?: "")
        )
    }
}
