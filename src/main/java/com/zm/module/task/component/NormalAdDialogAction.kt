/*
 * Singleton no-argument function that passes each call to
 * ZmX5WebViewHelper.normalAdDialog.handleClick().
 */
package com.zm.module.task.component

object NormalAdDialogAction : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.normalAdDialog.handleClick()
    }
    
}
