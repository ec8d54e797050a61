// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api.KsScene): which content slot to load.
package com.kwad.sdk.api

class KsScene private constructor(val posId: Long) {

    class Builder(private val posId: Long) {
        fun build(): KsScene = KsScene(posId)
    }
}
