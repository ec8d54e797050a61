/*
 * Handles a list of calendar permission results as a plain function value, so it fits wherever a
 * (List<Permission>) -> Unit is expected. invoke walks the results in order and stops at the first
 * one that does not match permission.b, logging under the Calendar tag. Only when every result
 * matches does it run the combined rxPermissions and PermissionUtils check, and if that passes it
 * calls enableCalendarReminder on the main dispatcher. The check uses the RxPermissions passed to
 * the constructor.
 */
package com.zm.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils

class CalendarPermissionResultHandler(private val rxPermissions: RxPermissions) : (List<Permission>) -> Unit {

    override fun invoke(permissions: List<Permission>) {
        // An empty list skips the loop and goes straight to the combined check.
        for (permission in permissions) {

            when {
                permission.b -> {
                }
                permission.c -> {
                    listOf(permission.name).forEach { Timber.tag("Calendar").e("requestPermission onFailure" + it) }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                    // return exits invoke, so no reminder is enabled for this list.
                    return
                }
                else -> {
                    listOf(permission.name).forEach { Timber.tag("Calendar").e("requestPermission onFailureWithNeverAsk" + it) }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                    return
                }
            }
        }
        Timber.tag("Calendar").d("requestPermission onSuccess")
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
                ZmX5WebViewHelper.enableCalendarReminder()
            }
        }
    }
}
