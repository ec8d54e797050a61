// Stand-in for the selviria ad SDK (selviria.ad.data.AdConfig): what one preload asks for.
package selviria.ad.data

import android.app.Activity

/** [posid] the placement; [width]/[height] in dp (0 = the SDK's default). */
class AdConfig(
    val posid: String,
    val activity: Activity? = null,
    val width: Float = 0f,
    val height: Float = 0f
)
