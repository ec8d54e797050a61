/*
 * Sets up sign-in reminders once calendar access is granted: three notices through showNotice,
 * seven rounds of ZmX5WebViewHelper calls, a toast, an allow event, and finally an answer of "1"
 * to the web page.
 */
package com.zm.module.task.component

import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import com.zm.module.task.R
import helpers.CalendarReminderHelper
import helpers.UserActionReporter
import wendu.webviewjavascriptbridge.WVJBWebView

suspend fun signInRewardReminder(
    rxPermissions: RxPermissions,
    wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>
) = CalendarReminderHelper.let {

    it.showNotice(KueRouter.context, "【${KueRouter.context!!.getString(R.string.project_name)}】签到领金币啦!")
    it.showNotice(KueRouter.context, "【${KueRouter.context!!.getString(R.string.project_name)}】手指点一点，奖励轻松得，勤签到快提现")
    it.showNotice(KueRouter.context, "【${KueRouter.context!!.getString(R.string.project_name)}】幸运大转盘，看图猜答案，动手动脑赢金币")

    // i runs from 0 to 6, and addCalendarNotify2 is called only once, with 0.
    repeat(7) { i ->
        ZmX5WebViewHelper.addCalendarNotify(i)
        if (i == 0) ZmX5WebViewHelper.addCalendarNotify2(i)
    }

    ToastUtils.toast("开启签到通知成功")

    (listOf("null", "zz_task_reminderpop_allow", "null", "null")).let{
        UserActionReporter.track(
                pageName = "user_action",
                pairs = it
        )
    }

    // This runs last, so an exception from any earlier step leaves the web page without an answer.
    wvjbResponseCallback.onResult("1")
}
