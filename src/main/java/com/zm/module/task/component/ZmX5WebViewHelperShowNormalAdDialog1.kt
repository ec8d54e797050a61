/*
 * Stateless click callback that forwards to the shared normalAdDialog's handleClick.
 */
package com.zm.module.task.component

/**
 * 普通广告弹窗回调
 */
internal object ZmX5WebViewHelperShowNormalAdDialog1 : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.normalAdDialog.handleClick()
    }
}
