// Stand-in for the maker's ad SDK (ad.AdPoolFactory): adapters by ssp name, the pool of preloaded ads, and showing a loaded ad in a container.
package ad

import ad.repository.AdConfigManager
import ad.repository.AdInfo
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.ViewGroup
import selviria.ad.anythink.InterstitialAd
import selviria.ad.anythink.NativeAd2
import selviria.ad.anythink.RewardVideoAd
import selviria.ad.base.AdBase
import selviria.ad.data.AdConfig
import selviria.ad.splash.AdLoaderBase
import selviria.ad.splash.TopOnInterstitialAd
import selviria.ad.splash.TopOnNativeAd
import selviria.ad.splash.TopOnRewardAd
import selviria.ad.util.TopActivityProvider

object AdPoolFactory {

    /** Preloaded ads by placement id: what the TopOn loaders (AdBase) hand to notifySuccess. */
    private val pool = HashMap<String, Any>()

    /** Placements with a preload under way. */
    private val preloading = HashSet<String>()

    /** The show adapter for an ssp name, or null for an ssp this build has no adapter for. */
    fun create(sspName: String): AdLoaderBase? = when (sspName) {
        AdConfigManager.SSP_TOPON_REWARD -> TopOnRewardAd()
        AdConfigManager.SSP_TOPON_NATIVE -> TopOnNativeAd()
        AdConfigManager.SSP_TOPON_INTERSTITIAL -> TopOnInterstitialAd()
        else -> null
    }

    /** The preload loader for an ssp name. */
    private fun createLoader(sspName: String): AdBase? = when (sspName) {
        AdConfigManager.SSP_TOPON_REWARD -> RewardVideoAd()
        AdConfigManager.SSP_TOPON_NATIVE -> NativeAd2()
        AdConfigManager.SSP_TOPON_INTERSTITIAL -> InterstitialAd()
        else -> null
    }

    @Synchronized
    fun put(posId: String, ad: Any) {
        pool[posId] = ad
        preloading.remove(posId)
    }

    @Synchronized
    fun take(posId: String): Any? = pool.remove(posId)

    @Synchronized
    fun loadFailed(posId: String) {
        preloading.remove(posId)
    }

    /** Starts loading the slot's next ad into the pool unless one is there or on its way. */
    fun preload(config: AdConfigManager.SlotConfig) {
        synchronized(this) {
            if (pool.containsKey(config.posId) || !preloading.add(config.posId)) return
        }
        val loader = createLoader(config.sspName)
        if (loader == null) {
            loadFailed(config.posId)
            return
        }
        loader.loadAd(AdConfig(config.posId, TopActivityProvider.getTopActivity()))
    }

    /**
     * Shows the ad of a successful [AdInfo] in [parent] and hands it back for its callbacks; null
     * when the request failed or its ad was already shown.
     */
    fun loadAd(info: AdInfo, parent: ViewGroup): AdView? {
        if (!info.success) return null
        val adapter = info.loader ?: return null
        if (!adapter.claimShow()) return null
        parent.context.findActivity()?.let {
            adapter.currentActivity = it
            TopActivityProvider.note(it)
        }
        adapter.loadAD(parent, true)
        return adapter
    }

    private fun Context.findActivity(): Activity? {
        var c: Context? = this
        while (c != null) {
            if (c is Activity) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }
}
