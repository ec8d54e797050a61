// Stand-in for the selviria ad SDK (selviria.ad.render.NativeAdRenderer): renders a native ad as a plain placeholder view.
package selviria.ad.render

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.NativeAd

class NativeAdRenderer(private val ctx: Context?) {

    var adView: ATNativeAdView? = null
        private set

    var boundAd: NativeAd? = null
        private set

    /** A plain coloured block standing for the ad's picture, filling its container. */
    fun createView(context: Context): View {
        val view = ATNativeAdView(ctx ?: context)
        view.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07))
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.minimumHeight = (100 * view.resources.displayMetrics.density).toInt()
        adView = view
        return view
    }

    fun bind(ad: NativeAd) {
        boundAd = ad
        adView?.tag = ad
    }
}
