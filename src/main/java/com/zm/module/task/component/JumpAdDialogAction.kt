/*
 * Click action that calls ZmX5WebViewHelper.jumpDialog.handleClick wherever a () -> Unit is
 * expected.
 */
package com.zm.module.task.component

object JumpAdDialogAction : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.jumpDialog.handleClick()
    }
    
}
