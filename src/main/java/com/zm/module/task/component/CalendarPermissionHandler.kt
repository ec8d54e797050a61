/*
 * Bridges a web page's request for calendar reminders to the Android calendar permissions. handler
 * takes the current activity from KueRouter, tracks a show event, and sorts the two calendar
 * permissions by rxPermissions.j into hasAll. When hasAll is empty and a combined permission check
 * passes, it writes the reminder entries on the main thread and answers the page with "1".
 * Otherwise it requests the permissions in hasAll, and once every buffered result falls into the
 * first when branch, it runs the same check again and hands the callback to addCalendarReminder.
 * The check reads BaseActivity.activity, not the local KueRouter context.
 */
package com.zm.module.task.component

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.common.util.ToastUtils
import com.zm.module.task.R
import com.zm.module.task.component.ZmX5WebView.WVJBHandler
import com.zm.module.task.component.ZmX5WebView.WVJBResponseCallback
import helpers.CalendarReminderHelper
import helpers.UserActionReporter
import io.reactivex.rxkotlin.subscribeBy as p
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils

internal object CalendarPermissionHandler : WVJBHandler<Any, Any> {

    override fun handler(data: Any, callback: WVJBResponseCallback<Any>) {
        // Without a router context nothing is tracked or requested, and the callback is not
        // answered.
        val context: AppCompatActivity = KueRouter.context ?: return
        val rxPermissions = RxPermissions(context)
        UserActionReporter.AnalyticsTracker.track(
            "user_action",
            listOf("null",
                "zz_task_reminderpop_show",
                "null", "null"
            ))
        val calendarPermissions = arrayOf(
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR
        )
        // Collects each calendar permission for which rxPermissions.j returns false; for example,
        // if it is false only for READ_CALENDAR, hasAll is [READ_CALENDAR] and only that
        // permission is requested below.
        val hasAll = ArrayList<String>()
        for (permission in calendarPermissions) {
            if (!rxPermissions.j(permission)) {
                hasAll.add(permission)
            }
        }
        if (hasAll.isEmpty()) {
            Timber.tag("Permissions").d("requestPermission onSuccess")
            Timber.tag("insertCalendar").d("requestPermission onSuccess")
            // Every clause must hold for the reminders to be written; if any clause fails, nothing
            // runs and the callback is not answered on this path.
            if (rxPermissions.j(Manifest.permission.WRITE_CALENDAR)
                && rxPermissions.j(Manifest.permission.READ_CALENDAR)
                && PermissionUtils.hasAll(BaseActivity.activity, PermissionUtils.readPermissions())
                && PermissionUtils.hasAll(BaseActivity.activity, PermissionUtils.writePermissions())
                && !rxPermissions.l(Manifest.permission.READ_CALENDAR)
                && !rxPermissions.l(Manifest.permission.WRITE_CALENDAR)
                && (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR))
                && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)
            ) {
                // Launched on the main dispatcher so the reminder helpers, the toast and the
                // callback all run on the main thread.
                GlobalScope.launch (Dispatchers.Main){
                    CalendarReminderHelper.show(KueRouter.context, "【" + KueRouter.context!!.getString(R.string.project_name) + "】签到领金币啦!")
                    CalendarReminderHelper.show(KueRouter.context, "【" + KueRouter.context!!.getString(R.string.project_name) + "】手指点一点，奖励轻松得，勤签到快提现")
                    CalendarReminderHelper.show(KueRouter.context, "【" + KueRouter.context!!.getString(R.string.project_name) + "】幸运大转盘，看图猜答案，动手动脑赢金币")
                    // Calls addCalendarNotify for indices 0 through 6, which is seven calls, and
                    // calls addCalendarNotify2 once, with index 0.
                    for (i in 0..6) {
                        ZmX5WebViewHelper.addCalendarNotify(i)
                        if (i == 0) {
                            ZmX5WebViewHelper.addCalendarNotify2(i)
                        }
                    }

                    ToastUtils.toast("开启签到通知成功")

                    UserActionReporter.AnalyticsTracker.track(
                        "user_action",
                        listOf("null",
                            "zz_task_reminderpop_allow",
                            "null", "null"
                        ))

                    // The page receives "1" only after all entries are added and the allow event
                    // is tracked.
                    callback.onResult("1")
                }
            }
        } else {
            // requestEach emits one result per requested permission, and buffer(2) groups them
            // into lists of at most two. Both missing permissions therefore reach the lambda as
            // one list, and a single missing permission arrives as a list of one when the stream
            // completes. The import alias p is subscribeBy, with CalendarRequestErrorHandler as
            // the error consumer.
            rxPermissions.requestEach(*hasAll.toTypedArray())
                .buffer(2)
                .p(CalendarRequestErrorHandler) { permissions ->

                    for (permission in permissions) {

                        // Results are checked in list order; the first one that does not match
                        // permission.b ends the whole lambda, so the success path below runs only
                        // when every result matches permission.b.
                        when {
                            permission.b -> {
                            }
                            permission.c -> {
                                listOf(permission.name)
                                    .forEach {
                                        Timber.tag("insertCalendar")
                                            .e("requestPermission onFailure$it")
                                        UserActionReporter.AnalyticsTracker.track(
                                            "user_action",
                                            listOf("null",
                                                "zz_task_reminderpop_cancel",
                                                "null", "null"
                                            ))
                                    }
                                Timber.tag("Permissions").e("requestPermission onFailure")
                                // return@p leaves only the subscribeBy lambda, which is labelled
                                // by the alias, and does not leave handler itself.
                                return@p
                            }
                            else -> {
                                listOf(permission.name)
                                    .forEach {
                                        Timber.tag("insertCalendar")
                                            .e("requestPermission onFailureWithNeverAsk$it")
                                    }
                                Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                                return@p
                            }
                        }
                    }
                    Timber.tag("insertCalendar").d("requestPermission onSuccess")
                    // Same combined check as the direct path; after a fresh grant the reply comes
                    // from addCalendarReminder, which receives the callback.
                    if (rxPermissions.j(Manifest.permission.WRITE_CALENDAR)
                        && rxPermissions.j(Manifest.permission.READ_CALENDAR)
                        && PermissionUtils.hasAll(BaseActivity.activity, PermissionUtils.readPermissions())
                        && PermissionUtils.hasAll(BaseActivity.activity, PermissionUtils.writePermissions())
                        && !rxPermissions.l(Manifest.permission.READ_CALENDAR)
                        && !rxPermissions.l(Manifest.permission.WRITE_CALENDAR)
                        && (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.READ_CALENDAR))
                        && !ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, Manifest.permission.WRITE_CALENDAR)

                    ) {
                        GlobalScope.launch (Dispatchers.Main){
                            addCalendarReminder(callback)
                        }
                    }
                }
        }
    }
}
