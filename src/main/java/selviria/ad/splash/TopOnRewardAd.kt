/*
 * Loads and shows a TopOn rewarded video. create either reuses a ready ad from a RewardVideoAd
 * loader or builds its own ATRewardVideoAd and calls load. The SDK listener passes every event it
 * receives to one internal adListener, which turns them into the base-class callbacks and status
 * reports. loadAD prefers the cached ad, shows it only if it is still ready, and otherwise waits
 * for the load callback through showWhenLoaded. Showing needs an Activity, found through a
 * fallback chain in showAd.
 */
package selviria.ad.splash

import ad.AdView
import ad.tracking.adma.report.ADMA
import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.jeremyliao.liveeventbus.LiveEventBus
import selviria.ad.anythink.RewardVideoAd
import selviria.ad.report.AdInfoUtils
import selviria.ad.util.Logger
import selviria.ad.util.TopActivityProvider

class TopOnRewardAd : AdLoaderBase() {

    /**
     * Internal event contract. The cache path hands adListener to the RewardVideoAd wrapper, and
     * the fresh path's SDK listener calls the same methods, so both paths report the same way.
     */
    interface RewardVideoListener {

        fun onAdPlayStart(p0: ATAdInfo?)

        fun onAdClicked(p0: ATAdInfo?)

        fun onAdPlayEnd(p0: ATAdInfo?)

        fun onReward(p0: ATAdInfo?)

        fun onAdImpression(p0: ATAdInfo?)

        fun onAdPlayFailed(p0: AdError?, p1: ATAdInfo?)
    }

    /**
     * Assigned only on the fresh-request path in create, and then read only by its own load
     * callback.
     */
    private lateinit var mRewardVideoAdLoad: ATRewardVideoAd

    /**
     * Set only on the cache path. loadAD uses it to tell a stale cached ad from a load that is
     * still pending.
     */
    private var cachedAd: ATRewardVideoAd? = null

    private var loadedAd: ATRewardVideoAd? = null

    private var showWhenLoaded = false

    /**
     * Impression is notified on play start and again on reward, and the result and price reports
     * come from onAdImpression.
     */
    private val adListener: RewardVideoListener = object : RewardVideoListener {
        override fun onAdPlayStart(p0: ATAdInfo?) {
            impressionCallback.invoke(AdInfoUtils.adInfoMap(p0))
            onImpressionNotified()
        }

        override fun onAdClicked(p0: ATAdInfo?) {
            clickCallback.invoke()
        }

        override fun onAdPlayEnd(p0: ATAdInfo?) {
            closeCallback.invoke()
        }

        override fun onReward(p0: ATAdInfo?) {
            rewardedCallback.invoke()
            onImpressionNotified()
            // one rewarded video watched to its end: the home tab's main-line task counts it
            LiveEventBus.get("video_ad_task", Int::class.java).post(1)
        }

        override fun onAdImpression(p0: ATAdInfo?) {
            reportStatusMessage(ADMA.buildReport(p0, 501))
            val map = AdInfoUtils.adInfoMap(p0)
            resultCallback.invoke(map)
            // Example: type 1 with pr "2" reports (4, "2"). A missing pr becomes "0". Other types
            // send only the report and result map.
            when (getAdType(p0)) {
                1 -> {
                    reportStatusWithPrice(4, map["pr"] ?: "0")
                }
                3 -> {
                    reportStatusWithPrice(3, map["pr"] ?: "0")
                }
                7 -> {
                    reportStatusWithPrice(5, map["pr"] ?: "0")
                }
                else -> {}
            }
        }

        override fun onAdPlayFailed(p0: AdError?, p1: ATAdInfo?) {
            reportErrorCode(p0?.code?.toIntOrNull() ?: -404)
            // Uses fullErrorInfo when present and otherwise a fixed message. The error code falls
            // back to -404 when it is null or not numeric.
            reportErrorMessage(p0?.fullErrorInfo ?: "广告播放失败")
            Logger.tag("TopOnRewardAd").debug("请求广告失败 showId：${getShowId()} $posId")
            failCallback.invoke()
        }

    }

    /**
     * The Activity is taken from the container's context, then currentActivity, then the top
     * activity. If none is found, or ad is null, nothing is shown and no failure callback fires.
     */
    private fun showAd(ad: ATRewardVideoAd?) {
        val context = container?.context
        var act: Activity? = null
        act = context as? Activity
        act = act ?: currentActivity
        act = act ?: TopActivityProvider.topActivity()
        Logger.tag("TopOnRewardAd").info("activity = $act")
        act?.let {
            ad?.show(it)
        }
    }

    /**
     * 创建广告view
     */
    override fun create(posId: String, sspName: String, priority: Int): AdView {
        this.sspName = sspName
        this.priority = priority
        this.posId = posId
        (loader as RewardVideoAd?)?.let {
            val cache = it.currentAd
            // A ready cached ad gets adListener before it is stored. Returning early skips
            // super.create and any load of its own.
            if (cache != null && cache.isAdReady) {
                it.setRewardVideoListener(adListener)
                cachedAd = it.currentAd
                onCacheHit()
                reportCacheHit()
                return this
            }
        }
        super.create(posId, sspName, priority)
        // Built from the base-class adContext, for the given posId.
        mRewardVideoAdLoad = ATRewardVideoAd(adContext, posId)
        mRewardVideoAdLoad.setAdListener(object : ATRewardVideoListener {
            // Each override only forwards to the adListener method of matching meaning, keeping
            // the reporting logic in one place.
            override fun b(p0: ATAdInfo?) {
                adListener.onAdPlayStart(p0)
            }

            override fun f(p0: ATAdInfo?) {
                adListener.onAdClicked(p0)
            }

            override fun a(p0: ATAdInfo?) {
                adListener.onAdPlayEnd(p0)
            }

            override fun e(p0: ATAdInfo?) {
                adListener.onReward(p0)
            }

            override fun onRewardedVideoAdPlayFailed(p0: AdError?, p1: ATAdInfo?) {
                adListener.onAdPlayFailed(p0, p1)
            }

            override fun h(p0: ATAdInfo?) {
                adListener.onAdImpression(p0)
            }

            override fun onRewardedVideoAdLoaded() {
                // The ready state is checked again on load. If it is not ready, the code reports
                // -404 and fails.
                val adStatusInfo = mRewardVideoAdLoad.checkAdStatus()
                if (adStatusInfo?.isReady == true) {
                    loadedAd = mRewardVideoAdLoad
                    successCallback.invoke()
                    if (showWhenLoaded) {
                        showAd(loadedAd)
                    }
                } else {
                    reportErrorCode(-404)
                    reportErrorMessage("请求广告失败 ad is not ready")
                    Logger.tag("TopOnRewardAd").debug("请求广告失败 showId：$posId ${this@TopOnRewardAd.posId}")
                    failCallback.invoke()
                }
            }

            override fun onRewardedVideoAdFailed(p0: AdError?) {
                // A null or non-numeric error code becomes -404, and a null error gets a fixed
                // message.
                reportErrorCode(p0?.code?.toIntOrNull() ?: -404)
                reportErrorMessage(p0?.toString() ?: "激励视频加载失败")
                Logger.tag("adlog").debug("fail : $p0" )
                failCallback.invoke()
            }
        })
        // Load is started only after the listener is attached, so no load event is missed.
        mRewardVideoAdLoad.load()
        return this
    }

    override fun loadAD(container: ViewGroup, needShow: Boolean) {
        super.loadAD(container, needShow)
        val activity = container.context as? Activity
        Logger.tag("TopOnRewardAd").info("loadAD")
        // prepareVideoShow runs before any ad is chosen or shown.
        prepareVideoShow()
        // The cached ad takes precedence. The ad must still report isAdReady at this point, or
        // showing is deferred (a cached ad that is no longer ready reports a failure).
        val ad = cachedAd ?: loadedAd
        Logger.tag("TopOnRewardAd").info("ad isReady = ${ad?.isAdReady}")
        Logger.tag("TopOnRewardAd").info("ad is null = ${ad == null}")
        if (ad?.isAdReady == true) {
            showAd(ad)
        } else if (cachedAd != null) {
            // No load of our own was started for a cached ad, so nothing would arrive later.
            reportErrorCode(-404)
            reportErrorMessage("请求广告失败 ad is not ready")
            failCallback.invoke()
        } else {
            // If needShow is false, the loaded ad is only stored, and showing waits for a later
            // loadAD.
            showWhenLoaded = needShow
        }
    }
}
