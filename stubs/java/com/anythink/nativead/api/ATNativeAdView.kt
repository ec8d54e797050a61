// Stand-in for the TopOn/AnyThink ad SDK (com.anythink.nativead.api.ATNativeAdView): the container a native ad is shown in.
package com.anythink.nativead.api

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class ATNativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
