/*
 * Loads one rewarded video ad for the placement and reports the result through AdBase's
 * notifySuccess or notifyFail. loadAd builds an ATRewardVideoAd on the first available activity,
 * attaches a listener and starts the load. Callback d stores the ad in currentAd only when it is
 * ready, and c logs the error and reports failure. The remaining callbacks pass playback, reward,
 * click and impression events to the TopOnRewardAd.RewardVideoListener, if one is set.
 */
package selviria.ad.anythink

import android.util.Log
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import selviria.ad.data.AdConfig
import selviria.ad.util.TopActivityProvider
import selviria.ad.base.AdBase
import selviria.ad.info.AdInfoUtils
import selviria.ad.splash.TopOnRewardAd

class RewardVideoAd :AdBase(){

    /**
     * Null until a load finishes with the ad ready.
     */
    var currentAd:ATRewardVideoAd? = null
    private lateinit var _mRewardVideoAd:ATRewardVideoAd
    /**
     * Each callback reads this only when it fires, so setRewardVideoListener works before or after
     * loadAd, and events are dropped while it is null.
     */
    private var listener:TopOnRewardAd.RewardVideoListener? = null

    fun setRewardVideoListener(listener: TopOnRewardAd.RewardVideoListener) {
        this.listener = listener
    }

    override fun loadAd(contentObj: AdConfig) {
        super.loadAd(contentObj)
        val activity = this.contextActivity ?: TopActivityProvider.getTopActivity() ?: this.defaultActivity
        _mRewardVideoAd = ATRewardVideoAd(activity, placementId)
        _mRewardVideoAd = ATRewardVideoAd(activity, placementId)
        _mRewardVideoAd.setAdListener(object : ATRewardVideoListener {
            override fun a(atAdInfo: ATAdInfo?) {
                listener?.onAdPlayEnd(atAdInfo)
            }

            override fun b(atAdInfo: ATAdInfo?) {
                listener?.onAdPlayStart(atAdInfo)
            }

            override fun c(atAdError: AdError?) {
                // The log pairs contentObj.posid with the error, so a failing position can be
                // traced.
                Log.d(AdBase.LogTag.tag(), "加载失败 showId：${contentObj.posid} $atAdError")
                // For example, code "3001" gives 3001, while an absent or non-numeric code gives
                // -404.
                val code = atAdError?.code?.toIntOrNull() ?: -404
                val msg = atAdError?.toString() ?: "激励视频加载失败"
                notifyFail(code,msg)
            }

            override fun d() {
                // Readiness is checked again here, so a d callback without a ready ad becomes a
                // failure.
                if(_mRewardVideoAd.isAdReady){
                    currentAd = _mRewardVideoAd
                    val aTRewardVideoReady = currentAd?.checkAdStatus()
                    val aTTopAdInfo = aTRewardVideoReady?.aTTopAdInfo
                    // The success payload is this wrapper; callers reach the SDK object through
                    // currentAd.
                    notifySuccess(this@RewardVideoAd, AdInfoUtils.AdInfoMapper.map(aTTopAdInfo))
                }else{
                    notifyFail(-404,"激励视频加载失败 , ad is not ready")
                }
            }

            override fun e(atAdInfo: ATAdInfo?) {
                listener?.onReward(atAdInfo)
            }

            override fun f(atAdInfo: ATAdInfo?) {
                listener?.onAdClicked(atAdInfo)
            }

            override fun g(atAdError: AdError?, atAdInfo: ATAdInfo?) {
                listener?.onAdPlayFailed(atAdError,atAdInfo)
            }

            override fun h(atAdInfo: ATAdInfo?) {
                listener?.onAdImpression(atAdInfo)
            }

        })
        _mRewardVideoAd.load()
    }


}
