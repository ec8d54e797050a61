// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.nativead.api.ATNativeEventListener): the native ad's show events, under the names the app's code overrides.
package com.anythink.nativead.api

import com.anythink.core.api.ATAdInfo

/**
 * a impression, b shown (the app reports it once), c video ended, e video started,
 * onAdVideoProgress video progress. The stand-in's native ads are still images: it calls a then
 * b when the ad is shown, never the video events.
 */
interface ATNativeEventListener {
    fun a(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {}
    fun b(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {}
    fun c(view: ATNativeAdView?) {}
    fun e(view: ATNativeAdView?) {}
    fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) {}
}
