// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsLoadManager): makes content pages.
package com.kwad.sdk.api

class KsLoadManager internal constructor() {

    /** A drama feed page for the scene; the flag is accepted and not used by the stand-in. */
    fun loadTubePage(scene: KsScene, autoPlay: Boolean): KsTubePage? = KsTubePage(scene)
}
