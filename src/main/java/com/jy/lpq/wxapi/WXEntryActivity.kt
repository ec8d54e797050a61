/*
 * Receives WeChat's callback intent, lets the SDK's handleIntent dispatch it to onReq or onResp,
 * then finishes without showing any UI.
 */
package com.jy.lpq.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.ys.module.mine.helper.WxApiInitializer
import com.ys.module.mine.service.MineService
import com.zm.common.router.KueRouter

/** Where WeChat answers the app's authorization requests; the answer goes to the mine service. */
class WXEntryActivity : Activity(), com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxApiInitializer().handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    /**
     * Only SendAuth responses are passed to the mine service; a null response or any other
     * response type is ignored.
     */
    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            KueRouter.service<MineService>("/mine/service").onWechatAuth(resp)
        }
    }
}
