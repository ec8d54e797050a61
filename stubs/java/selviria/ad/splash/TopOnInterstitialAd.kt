// Stand-in for the selviria ad SDK (selviria.ad.splash.TopOnInterstitialAd): plays a TopOn interstitial, from a preloaded InterstitialAd if one is ready.
package selviria.ad.splash

import ad.AdView
import ad.tracking.adma.report.ADMA
import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import selviria.ad.anythink.InterstitialAd
import selviria.ad.report.AdInfoUtils
import selviria.ad.util.TopActivityProvider

class TopOnInterstitialAd : AdLoaderBase() {

    private var ad: ATInterstitial? = null
    private var showWhenLoaded = false

    private val showListener = object : ATInterstitialListener {
        override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {
            impressionCallback.invoke(AdInfoUtils.adInfoMap(atAdInfo))
            reportStatusMessage(ADMA.buildReport(atAdInfo, 503))
            onImpressionNotified()
        }

        override fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) {
            clickCallback.invoke()
        }

        override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) {
            rewardedCallback.invoke()
        }

        override fun onInterstitialAdVideoError(atAdError: AdError?) {
            reportErrorMessage(atAdError?.fullErrorInfo ?: "插屏播放失败")
            failCallback.invoke()
        }

        override fun onInterstitialAdClose(atAdInfo: ATAdInfo?) {
            closeCallback.invoke()
        }
    }

    override fun create(posId: String, sspName: String, priority: Int): AdView {
        (loader as InterstitialAd?)?.interstitial?.let {
            if (it.isAdReady) {
                this.posId = posId
                this.sspName = sspName
                this.priority = priority
                (loader as InterstitialAd).setInterstitialListener(showListener)
                ad = it
                onCacheHit()
                reportCacheHit()
                return this
            }
        }
        super.create(posId, sspName, priority)
        val interstitial = ATInterstitial(adContext, posId)
        interstitial.setAdListener(object : ATInterstitialListener by showListener {
            override fun c(atAdError: AdError?) {
                reportErrorCode(atAdError?.code?.toIntOrNull() ?: -404)
                failCallback.invoke()
            }

            override fun d() {
                if (interstitial.isAdReady) {
                    ad = interstitial
                    successCallback.invoke()
                    if (showWhenLoaded) show()
                } else {
                    reportErrorCode(-404)
                    failCallback.invoke()
                }
            }
        })
        interstitial.load()
        return this
    }

    private fun show() {
        val act: Activity? = container?.context as? Activity ?: currentActivity ?: TopActivityProvider.getTopActivity()
        ad?.show(act)
    }

    override fun loadAD(container: ViewGroup, needShow: Boolean) {
        super.loadAD(container, needShow)
        prepareVideoShow()
        if (ad?.isAdReady == true) show() else showWhenLoaded = needShow
    }
}
