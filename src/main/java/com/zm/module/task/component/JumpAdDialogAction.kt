package com.zm.module.task.component

object JumpAdDialogAction : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.jumpDialog.showAd()
    }
    
}
