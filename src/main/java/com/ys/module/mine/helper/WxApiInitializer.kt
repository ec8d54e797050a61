/*
 * Creates a WeChat API object for the application context and registers the app under the same ID
 * string. Each call returns a new, registered instance.
 */
package com.ys.module.mine.helper

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zm.common.BaseApplication

object WxApiInitializer : () -> IWXAPI {
    override fun invoke(): IWXAPI =
        WXAPIFactory.createWXAPI(
            BaseApplication.app,
            "YOUR_WECHAT_APP_ID",
            true
        ).also { api ->
            api.registerApp("YOUR_WECHAT_APP_ID")
        }
}
