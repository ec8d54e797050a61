package com.zm.module.task.component

import com.zm.common.util.ToastUtils
import helpers.UserActionReporter
import timber.log.Timber

/** Errors of a calendar permission request are logged. */
object CalendarRequestErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.tag("insertCalendar").e(error)
    }
}

/** Writes the week's sign-in reminders, then answers the page "1". */
internal fun addCalendarReminder(callback: ZmX5WebView.WVJBResponseCallback<Any>) {
    ZmX5WebViewHelper.enableCalendarReminder()
    ToastUtils.toast("开启签到通知成功")
    UserActionReporter.AnalyticsTracker.track(
        "user_action",
        listOf("null", "zz_task_reminderpop_allow", "null", "null")
    )
    callback.onResult("1")
}
