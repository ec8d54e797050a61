// Stand-in for the selviria ad SDK (selviria.ad.info.AdInfoUtils): an ATAdInfo as the SDK's string map.
package selviria.ad.info

import com.anythink.core.api.ATAdInfo

object AdInfoUtils {
    object AdInfoMapper {
        fun map(info: ATAdInfo?): Map<String, String> = selviria.ad.report.AdInfoUtils.adInfoMap(info)
    }
}
