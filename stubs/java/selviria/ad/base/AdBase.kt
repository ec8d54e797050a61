// Stand-in for the selviria ad SDK (selviria.ad.base.AdBase): base of the preload loaders; a loaded ad goes into the ad pool under its placement.
package selviria.ad.base

import ad.AdPoolFactory
import android.app.Activity
import android.util.Log

abstract class AdBase {

    var contextActivity: Activity? = null
    var defaultActivity: Activity? = null
    var placementId: String = ""

    /** Requested size in dp. */
    var width: Float = 0f
    var height: Float = 0f

    /** The ad info of the last successful load. */
    var loadedInfo: Map<String, String>? = null
        private set

    open fun loadAd(contentObj: selviria.ad.data.AdConfig) {
        placementId = contentObj.posid
        contextActivity = contentObj.activity
        defaultActivity = contentObj.activity
        width = contentObj.width
        height = contentObj.height
    }

    fun notifySuccess(ad: Any, info: Map<String, String>?) {
        loadedInfo = info
        AdPoolFactory.put(placementId, ad)
    }

    fun notifyFail(code: Int, msg: String) {
        Log.d(LogTag.tag(), "load failed $placementId $code $msg")
        AdPoolFactory.loadFailed(placementId)
    }

    object LogTag {
        fun tag(): String = "selviria-ad"
    }
}
