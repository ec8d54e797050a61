// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.nativead.api.ATNativeNetworkListener): one listener for both the obfuscated letter names and the real names the app's code overrides.
package com.anythink.nativead.api

import com.anythink.core.api.AdError

/**
 * The stand-in SDK calls only a (load failed) and b (loaded); each forwards by default to its
 * real-name method, so an implementation may override either.
 */
interface ATNativeNetworkListener {
    fun a(atAdError: AdError?) = onNativeAdLoadFail(atAdError)
    fun b() = onNativeAdLoaded()

    fun onNativeAdLoadFail(atAdError: AdError?) {}
    fun onNativeAdLoaded() {}
}
