/*
 * Web bridge handler that plays a ring sound each time the page calls it. It ignores the incoming
 * data and never answers the callback.
 */
package com.ys.module.mine.helper

import utils.RingUtils
import wendu.webviewjavascriptbridge.WVJBWebView

object BridgeInitHandler : WVJBWebView.WVJBHandler<Any?, Any?> {
    override fun handler(data: Any?, callback: WVJBWebView.WVJBResponseCallback<Any?>?) {
        RingUtils.playRing10015()
    }
}
