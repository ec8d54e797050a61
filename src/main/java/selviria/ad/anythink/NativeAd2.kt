/*
 * Requests one native ad for the placement and reports success or failure through AdBase. loadAd
 * creates an ATNative with a callback object, passes the requested size in pixels as local extras
 * and starts the request. It then stores the ATNative in nativeAd, which the b callback reads to
 * check readiness before it reports success.
 */
package selviria.ad.anythink

import com.android.sdk.lib.common.util.ScreenUtils
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import selviria.ad.AdViewFactory
import selviria.ad.data.AdConfig
import selviria.ad.base.AdBase
import selviria.ad.info.AdInfoUtils

class NativeAd2 :AdBase(){

    /**
     * This is written only after makeAdRequest returns. If b runs while it is still null, the load
     * is reported as not ready.
     */
    private var nativeAd:ATNative? = null

    override fun loadAd(contentObj: AdConfig) {
        super.loadAd(contentObj)
        // Uses AdViewFactory.app when no contextActivity is set.
        val atNative = ATNative(contextActivity ?: AdViewFactory.app, placementId
            ,object :ATNativeNetworkListener{
                override fun a(atAdError: AdError?) {
                    // Same code mapping as the other ad types: "2001" gives 2001, while a missing
                    // or non-numeric code gives -404.
                    val code = atAdError?.code?.toIntOrNull() ?: -404
                    val msg = atAdError?.toString() ?: "广告加载失败"
                    notifyFail(code,msg)
                }

                override fun b() {
                    val aTNativeAd = nativeAd
                    if (aTNativeAd != null){
                        val checkAdStatus = aTNativeAd.checkAdStatus()
                        if (checkAdStatus?.isReady == true){
                            val checkAdStatus = aTNativeAd.checkAdStatus()
                            val aTTopAdInfo = checkAdStatus?.aTTopAdInfo
                            // Here the success payload is the ATNative itself, not this wrapper.
                            notifySuccess(aTNativeAd,AdInfoUtils.AdInfoMapper.map(aTTopAdInfo))
                        }else{
                            notifyFail(-404,"ad is not ready")
                        }
                    }else{
                        notifyFail(-404,"ad is not ready")
                    }
                }
            }
        )
        // requested ad size in pixels
        val localExtras = mapOf("key_width" to ScreenUtils.dpToPx(width), "key_height" to ScreenUtils.dpToPx(height))
        atNative.setLocalExtra(localExtras)
        atNative.makeAdRequest()
        nativeAd = atNative
    }
}
