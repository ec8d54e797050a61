/*
 * Click callback for the sign-in double reward dialog. It passes its type to
 * doubleDialog.handleClick, then sends a user_action report for the double click and a pd_c event
 * through DataReporter.
 */
package com.zm.module.task.component

import datareport.DataReporter
import helpers.UserActionReporter

// 签到双倍
internal class ZmX5WebViewHelperSignInShowDialog1(private val type: Int) : () -> Unit {
    override fun invoke() {
        ZmX5WebViewHelper.doubleDialog.handleClick(type)
        UserActionReporter.report(
            "user_action",
            listOf(
                "null",
                "zz_sign_pop_double_click",
                "null",
                "null"
            )
        )
        DataReporter.report("pd_c")
    }
}
