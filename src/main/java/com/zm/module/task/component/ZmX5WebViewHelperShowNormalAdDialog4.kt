/*
 * Click callback for the normal ad dialog that picks its action by type. Types 3 and 5 forward to
 * normalAdDialog.handleClick. Type 6 instead calls the web handler named by callBack with the type
 * and notifies the view model if one is present.
 */
package com.zm.module.task.component

import com.zm.module.task.viewmodel.GameViewModel
import helpers.UserActionReporter

/**
 * 普通广告弹窗点击回调
 */
internal class ZmX5WebViewHelperShowNormalAdDialog4(
    private val type: Int,
    private val activityId: String,
    private val webview: ZmX5WebView,
    private val callBack: String,
    private val viewModel: GameViewModel?
) : () -> Unit {
    override fun invoke() {
        // Each handled type reports a user_action event built from activityId, "_click_" and the
        // type; for example, activityId "a1" with type 6 reports "a1_click_6". Any other type does
        // nothing and reports nothing.
        when (type) {
            5 -> {
                ZmX5WebViewHelper.normalAdDialog.handleClick()
                UserActionReporter.report(
                    "user_action",
                    listOf("null", activityId + "_click_5", "null", "null")
                )
            }
            6 -> {
                webview.callHandler(callBack, type)
                viewModel?.onDialogClick()
                UserActionReporter.report(
                    "user_action",
                    listOf("null",  activityId + "_click_6", "null", "null")
                )
            }

            3 -> {
                ZmX5WebViewHelper.normalAdDialog.handleClick()
                UserActionReporter.report(
                    "user_action",
                    listOf("null", activityId + "_click_3", "null", "null")
                )
            }
        }

    }
}
