/*
 * Loads a TopOn native ad through ATNative and renders it into the container. create either reuses
 * a ready ad from an existing loader or starts a new request sized from width and height. Its load
 * listener stores the ad in loadedAd and renders it at once if loadAD has already asked to show.
 * loadAD renders whichever ad is present, preferring the cached one, and otherwise leaves the
 * showing to the load callback. renderNativeAd attaches the event listener before the view is
 * built and bound, so reporting is in place before binding.
 */
package selviria.ad.splash

import ad.AdView
import ad.tracking.adma.report.ADMA
import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import com.android.sdk.lib.common.util.ScreenUtils
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import selviria.ad.AdViewFactory
import selviria.ad.render.NativeAdRenderer
import selviria.ad.report.AdInfoUtils
import selviria.ad.util.Logger

class TopOnNativeAd : AdLoaderBase() {

    /**
     * Set only on loadAD's deferred path. The load callback reads it to decide whether a
     * late-arriving ad is rendered straight away.
     */
    private var showWhenLoaded: Boolean = false

    /**
     * Request object created by create; onNativeAdLoaded reads its status and ad rather than the
     * listener's arguments.
     */
    private var nativeLoader: ATNative? = null

    /**
     * Holds the ad from this instance's own request, while nativeAd holds the cache-path ad.
     * destroy releases both.
     */
    private var loadedAd: NativeAd? = null

    private var nativeAd: NativeAd? = null

    /**
     * Per-instance flag behind the once-only guard in b, so the result and price reports cannot
     * repeat.
     */
    private var eventHandled: Boolean = false

    /**
     * Does nothing when ad is null. Otherwise each call adds a new listener, clears the container
     * and binds a freshly created view.
     */
    private fun renderNativeAd(ad: NativeAd?) {
        val activity = container?.context.let {
            if (it is Activity) {
                it
            } else if (it is ContextThemeWrapper) {
                it.baseContext as? Activity
            } else {
                null
            }
        }
        ad?.let {
            NativeAdRenderer(container?.context).apply {
                it.setNativeEventListener(object : ATNativeEventListener {
                    override fun a(p0: ATNativeAdView?, p1: ATAdInfo?) {
                        impressionCallback.invoke(AdInfoUtils.adInfoMap(p1))
                        onImpressionNotified()
                    }

                    override fun b(p0: ATNativeAdView?, p1: ATAdInfo?) {
                        // reported only once
                        if (!eventHandled) {
                            eventHandled = true
                            reportStatusMessage(ADMA.buildReport(Pair(it, p1), 502))
                            val map = AdInfoUtils.adInfoMap(p1)
                            resultCallback.invoke(map)
                            // Example: type 3 with pr "1.5" reports (6, "1.5"). With no pr entry
                            // the price is "0". Types other than 1, 3 and 7 get only the report
                            // and result callback above.
                            when (getAdType(p1)) {
                                1 -> {
                                    reportStatusWithPrice(7, map["pr"] ?: "0")
                                }
                                3 -> {
                                    reportStatusWithPrice(6, map["pr"] ?: "0")
                                }
                                7 -> {
                                    reportStatusWithPrice(12, map["pr"] ?: "0")
                                }
                                else -> {}
                            }
                        }
                    }

                    override fun c(p0: ATNativeAdView?) {

                    }

                    override fun e(p0: ATNativeAdView?) {

                    }

                    override fun onAdVideoProgress(p0: ATNativeAdView?, p1: Int) {

                    }

                })
                // Clearing first leaves exactly one ad view in the container, even if render runs
                // again.
                container?.removeAllViews()
                container?.addView(createView(AdViewFactory.app))
                bind(it)
            }
        }
    }

    /**
     * 创建广告view
     */
    override fun create(posId: String, sspName: String, priority: Int): AdView {
        this.sspName = sspName
        this.priority = priority
        this.posId = posId
        // Cache path: if the base-class loader already has a ready ad, it is taken directly, and
        // super.create and a new request are skipped.
        val atNative = loader as ATNative?
        if (atNative != null) {
            val cache = atNative.checkAdStatus()
            if (cache != null && cache.isReady) {
                nativeAd = atNative.nativeAd
                onCacheHit()
                markLoading()
                reportCacheHit()
                return this
            }
        }
        super.create(posId, sspName, priority)
        val nativeListener = object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                 val adStatusInfo = nativeLoader?.checkAdStatus()
                 // Readiness is checked again on load. An ad that is not ready is reported as -404
                 // and treated as a failure.
                 if (adStatusInfo?.isReady == true) {
                     loadedAd = nativeLoader?.nativeAd
                     successCallback.invoke()
                     if (showWhenLoaded) {
                         renderNativeAd(loadedAd)
                     }
                 } else {
                    reportErrorCode(-404)
                    reportErrorMessage("ad is not ready")
                     failCallback.invoke()
                 }
            }

            override fun onNativeAdLoadFail(p0: AdError?) {
                // A null or non-numeric SDK error code falls back to -404.
                reportErrorCode(p0?.code?.toIntOrNull() ?: -404)
                reportErrorMessage(p0?.toString() ?: "广告加载失败")
                Logger.tag("adlog").debug("fail : $p0" )
                failCallback.invoke()
            }

        }
        // Uses the application context when there is no current activity.
        val adNative = ATNative(
            currentActivity ?: AdViewFactory.app,
            posId,
            nativeListener)
        val param = HashMap<String, Any>()
        // The width and height are converted from dp to px and passed as local extras before the
        // request is made.
        param["key_width"] = ScreenUtils.dpToPx(width)
        param["key_height"] = ScreenUtils.dpToPx(height)
        adNative.setLocalExtra(param)
        adNative.makeAdRequest()
        this.nativeLoader = adNative
        return this
    }

    /**
     * 释放无用广告
     */
    override fun destroy() {
        super.destroy()
        nativeAd?.destory()
        loadedAd?.destory()
    }

    override fun loadAD(container: ViewGroup, needShow: Boolean) {
        super.loadAD(container, needShow)
        prepareShow()
        // The cache-path ad wins over the freshly loaded one.
        val ad = nativeAd ?: loadedAd
        Logger.tag("TopOnNativeAd").info("ad is null = ${ad == null}")
        if (ad != null) {
            renderNativeAd(ad)
        } else {
            // If needShow is false, an ad that arrives later is only stored, to be rendered by a
            // later loadAD call.
            showWhenLoaded = needShow
        }
    }

}
