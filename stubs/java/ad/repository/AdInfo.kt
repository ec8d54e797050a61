// Stand-in for the maker's ad SDK (ad.repository.AdInfo): the answer to one ad request.
package ad.repository

import selviria.ad.splash.AdLoaderBase

/** [success] when an ad was loaded for [slot]; [loader] is that ad, shown by AdPoolFactory.loadAd. */
class AdInfo(
    val success: Boolean,
    val sspName: String = "",
    val session: String = "",
    val slot: String = "",
    val loader: AdLoaderBase? = null
) {
    override fun toString(): String = "AdInfo(success=$success, sspName=$sspName, session=$session, slot=$slot)"
}
