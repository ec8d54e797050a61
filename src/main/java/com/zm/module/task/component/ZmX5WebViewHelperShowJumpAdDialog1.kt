/*
 * Stateless click callback that forwards to the shared jumpDialog's handleClick.
 */
package com.zm.module.task.component

/**
 * 跳转广告弹窗回调
 */
internal object ZmX5WebViewHelperShowJumpAdDialog1 : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.jumpDialog.handleClick()
    }
}
