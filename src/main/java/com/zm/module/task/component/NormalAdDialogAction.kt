package com.zm.module.task.component

object NormalAdDialogAction : () -> Unit {
    override fun invoke() {
        WVJBWebViewHelper.normalAdDialog.showAd()
    }
    
}
