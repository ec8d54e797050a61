// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.rewardvideo.api.ATRewardVideoListener): one listener for both the obfuscated letter names and the real names the app's code overrides.
package com.anythink.rewardvideo.api

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError

/**
 * The stand-in SDK calls only the letter methods. c, d and g forward by default to the real-name
 * methods the app also overrides, so either kind of implementation gets the event. The letters
 * mean what the app's own forwarding (selviria RewardVideoAd / TopOnRewardAd) says they mean:
 * a play ended (the last event of a show), b play started, c load failed, d loaded, e reward,
 * f clicked, g play failed, h impression.
 * On show the stand-in calls b, h, e, a in that order.
 */
interface ATRewardVideoListener {
    fun a(atAdInfo: ATAdInfo?) {}
    fun b(atAdInfo: ATAdInfo?) {}
    fun c(atAdError: AdError?) = onRewardedVideoAdFailed(atAdError)
    fun d() = onRewardedVideoAdLoaded()
    fun e(atAdInfo: ATAdInfo?) {}
    fun f(atAdInfo: ATAdInfo?) {}
    fun g(atAdError: AdError?, atAdInfo: ATAdInfo?) = onRewardedVideoAdPlayFailed(atAdError, atAdInfo)
    fun h(atAdInfo: ATAdInfo?) {}

    fun onRewardedVideoAdFailed(atAdError: AdError?) {}
    fun onRewardedVideoAdLoaded() {}
    fun onRewardedVideoAdPlayFailed(atAdError: AdError?, atAdInfo: ATAdInfo?) {}
}
