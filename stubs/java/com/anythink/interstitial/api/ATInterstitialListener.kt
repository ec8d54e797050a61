// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.interstitial.api.ATInterstitialListener): one listener for both the obfuscated letter names and the real names the app's code calls.
package com.anythink.interstitial.api

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

/**
 * The stand-in SDK calls only the letter methods; each letter forwards by default to its
 * real-name method, so an implementation may override either. a clicked, b closed, c load failed,
 * d loaded, e shown, f video ended, g video error, h video started.
 * On show the stand-in calls e, h, f, b in that order.
 */
interface ATInterstitialListener {
    fun a(atAdInfo: ATAdInfo?) = onInterstitialAdClicked(atAdInfo)
    fun b(atAdInfo: ATAdInfo?) = onInterstitialAdClose(atAdInfo)
    fun c(atAdError: AdError?) {}
    fun d() {}
    fun e(atAdInfo: ATAdInfo?) = onInterstitialAdShow(atAdInfo)
    fun f(atAdInfo: ATAdInfo?) = onInterstitialAdVideoEnd(atAdInfo)
    fun g(atAdError: AdError?) = onInterstitialAdVideoError(atAdError)
    fun h(atAdInfo: ATAdInfo?) = onInterstitialAdVideoStart(atAdInfo)

    fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) {}
    fun onInterstitialAdClose(atAdInfo: ATAdInfo?) {}
    fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {}
    fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) {}
    fun onInterstitialAdVideoError(atAdError: AdError?) {}
    fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo?) {}
}
