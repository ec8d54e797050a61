// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsAdSDK): the entry that hands out the load manager.
package com.kwad.sdk.api

object KsAdSDK {

    private val loadManager = KsLoadManager()

    @JvmStatic
    fun getLoadManager(): KsLoadManager? = loadManager
}
