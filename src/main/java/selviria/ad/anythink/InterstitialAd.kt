/*
 * Loads one interstitial ad for the placement prepared by AdBase.loadAd and reports the result
 * through AdBase's notifySuccess or notifyFail. loadAd builds an ATInterstitial on the first
 * available activity, attaches an anonymous listener, adds a local extra and starts the load. The
 * listener's d callback publishes the loaded object in interstitial only when it reports ready.
 * The other callbacks either report failure or pass events on to the listener given to
 * setInterstitialListener.
 */
package selviria.ad.anythink

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import selviria.ad.data.AdConfig
import selviria.ad.util.TopActivityProvider
import selviria.ad.base.AdBase
import selviria.ad.info.AdInfoUtils

class InterstitialAd :AdBase(){

    /**
     * Null until a load finishes with the ad ready; after that it holds the same object as
     * _mATInterstitial.
     */
    var interstitial:ATInterstitial? = null
    private lateinit var _mATInterstitial:ATInterstitial
    /**
     * Optional. Each forwarding callback reads it only when the event fires, so it can be set
     * before or after loadAd, and events are dropped while it is null.
     */
    private var listener:ATInterstitialListener? = null

    fun setInterstitialListener(atInterstitialListener: ATInterstitialListener) {
        listener = atInterstitialListener
    }

    override fun loadAd(contentObj: AdConfig) {
        super.loadAd(contentObj)
        val activity = this.contextActivity ?: TopActivityProvider.getTopActivity() ?: this.defaultActivity
        _mATInterstitial = ATInterstitial(activity,placementId)
        _mATInterstitial.setAdListener(object : ATInterstitialListener{
            override fun a(atAdInfo: ATAdInfo?) {
                listener?.onInterstitialAdClicked(atAdInfo)
            }

            override fun b(atAdInfo: ATAdInfo?) {
                listener?.onInterstitialAdClose(atAdInfo)
            }

            override fun c(atAdError: AdError?) {
                // A numeric code string such as "2001" becomes 2001. A missing error, a missing
                // code or a non-numeric code such as "abc" falls back to -404.
                val code = atAdError?.code?.toIntOrNull() ?: -404
                val msg = atAdError?.toString() ?: "广告加载失败"
                notifyFail(code,msg)
            }

            override fun d() {
                // Readiness is checked again here, so a d callback without a ready ad is reported
                // as a failure instead of a success.
                if(_mATInterstitial.isAdReady){
                    interstitial = _mATInterstitial
                    val aTInterstitialReady = interstitial?.checkAdStatus()
                    val aTTopAdInfo = aTInterstitialReady?.aTTopAdInfo
                    // The success payload is this wrapper, not the SDK object, together with the
                    // top ad info from checkAdStatus mapped by AdInfoUtils; a null status passes
                    // null to the mapper.
                    notifySuccess(this@InterstitialAd, AdInfoUtils.AdInfoMapper.map(aTTopAdInfo))
                }else{
                    notifyFail(-404,"插屏广告加载失败 , ad is not ready")
                }
            }

            override fun e(atAdInfo: ATAdInfo?) {
                listener?.onInterstitialAdShow(atAdInfo)
            }

            override fun f(atAdInfo: ATAdInfo?) {
                listener?.onInterstitialAdVideoEnd(atAdInfo)
            }

            override fun g(atAdError: AdError?) {
                listener?.onInterstitialAdVideoError(atAdError)
            }

            override fun h(atAdInfo: ATAdInfo?) {
                listener?.onInterstitialAdVideoStart(atAdInfo)
            }

        })
        val localExtra = HashMap<String, Any>()
        // This extra is attached before load() so that this request carries it.
        localExtra["is_use_rewarded_video_as_interstitial"] = true
        _mATInterstitial.setLocalExtra(localExtra)
        _mATInterstitial.load()
    }
}
