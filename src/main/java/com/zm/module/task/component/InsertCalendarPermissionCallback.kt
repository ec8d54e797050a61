/*
 * Handles the result of a calendar permission request made for a web page. The first denied
 * permission ends handling, and a cancel event is tracked only when the system would still show a
 * rationale. When nothing was denied, RxPermissions, PermissionUtils and ActivityCompat checks
 * must all pass before signInRewardReminder runs on the main thread and answers the web callback.
 * On every other path the web callback is not answered here.
 */
package com.zm.module.task.component

import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import helpers.UserActionReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils
import wendu.webviewjavascriptbridge.WVJBWebView

class InsertCalendarPermissionCallback(
    private val rxPermissions: RxPermissions,
    private val wvjbResponseCallback: WVJBWebView.WVJBResponseCallback<Any>
): Function1<List<Permission>, Unit> {
    /**
     * An empty list counts as success and falls straight through to the checks below.
     */
    override fun invoke(listResultPermissions: List<Permission>) {

        listResultPermissions.forEach {listResultPermission ->
            when {
                listResultPermission.granted -> {
                }
                // Denied but still askable; this is the only branch that reports a user action.
                listResultPermission.shouldShowRequestPermissionRationale -> {
                    //Denied permission without ask never again
                    listOf(listResultPermission.name).forEach { name ->
                        Timber.tag("insertCalendar").e("requestPermission onFailure$name")
                        (listOf("null", "zz_task_reminderpop_cancel", "null", "null")).let{
                            UserActionReporter.track(
                                pageName = "user_action",
                                pairs = it
                            )
                        }
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                    // A non-local return from the inline forEach ends invoke, so later permissions
                    // in the list are not examined.
                    return
                }
                else -> {
                    //Denied permission with ask never again
                    listOf(listResultPermission.name).forEach { name ->
                        Timber.tag("insertCalendar").e("requestPermission onFailureWithNeverAsk$name")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                    // Permanently denied: the name is logged, with no tracking and no callback
                    // answer.
                    return
                }
            }
        }

        Timber.tag("insertCalendar").d("requestPermission onSuccess")

        if(rxPermissions.isGranted("android.permission.WRITE_CALENDAR")
            && rxPermissions.isGranted("android.permission.READ_CALENDAR")
        ){

            // Every condition must hold, so a true rationale flag for either calendar permission
            // blocks the reminder even when both report granted.
            if( PermissionUtils.hasPermission(BaseActivity.activity, PermissionUtils.writeCalendarPermission())
                && PermissionUtils.hasPermission(BaseActivity.activity, PermissionUtils.readCalendarPermission())
                && rxPermissions.isRevoked("android.permission.READ_CALENDAR").not()
                && rxPermissions.isRevoked("android.permission.WRITE_CALENDAR").not()
                && ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, "android.permission.READ_CALENDAR").not()
                && ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, "android.permission.WRITE_CALENDAR").not()
            ){

               // GlobalScope is not tied to any lifecycle, so the reminder setup keeps running
               // after the screen goes away.
               GlobalScope.launch(Dispatchers.Main) {
                   signInRewardReminder(rxPermissions, wvjbResponseCallback)
               }

            }
        }

    }
}
