/*
 * Handles a calendar permission result by scheduling the same two reminders as
 * showCalendarRewardTips, with no web callback or event tracking. The first denied permission ends
 * handling with a log entry. When none is denied, the same granted, revoked and rationale checks
 * as InsertCalendarPermissionCallback gate a main-thread coroutine that schedules the notices.
 */
package com.zm.module.task.component

import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.module.task.R
import helpers.CalendarReminderHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils

class RefreshCalendarPermissionCallback(private val rxPermissions: RxPermissions): Function1<List<Permission>, Unit> {

    override fun invoke(listResultPermissions: List<Permission>) {
        // Only the first non-granted entry is handled, because both denial branches return from
        // invoke; an empty list passes as success.
        listResultPermissions.forEach { perm ->
            when {
                perm.granted -> {
                }
                perm.shouldShowRequestPermissionRationale -> {
                    //Denied permission without ask never again
                    listOf(perm.name).forEach {
                        Timber.tag("Calendar").e("requestPermission onFailure$it")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailure")
                    return
                }
                else -> {
                    //Denied permission with ask never again
                    listOf(perm.name).forEach {
                        Timber.tag("Calendar").e("requestPermission onFailureWithNeverAsk$it")
                    }
                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                    return
                }
            }
        }
        Timber.tag("Calendar").d("requestPermission onSuccess")
        if(rxPermissions.isGranted("android.permission.WRITE_CALENDAR")
            && rxPermissions.isGranted("android.permission.READ_CALENDAR")){
            // The RxPermissions view and the system view through PermissionUtils must both agree
            // that the calendar permissions are held, and neither permission may call for a
            // rationale.
            if( PermissionUtils.hasPermission(BaseActivity.activity, PermissionUtils.writeCalendarPermission())
                && PermissionUtils.hasPermission(BaseActivity.activity, PermissionUtils.readCalendarPermission())
                && rxPermissions.isRevoked("android.permission.READ_CALENDAR").not()
                && rxPermissions.isRevoked("android.permission.WRITE_CALENDAR").not()
                && ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, "android.permission.READ_CALENDAR").not()
                && ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.activity, "android.permission.WRITE_CALENDAR").not()
            ){
               GlobalScope.launch(Dispatchers.Main) {
                   // Any exception from scheduling is swallowed, including a null context failing
                   // at the !! operator, so the second notice is skipped if the first throws.
                   try {
                       // 8 and 15 are passed unchanged to scheduleNotice, matching the values used
                       // by showCalendarRewardTips.
                       CalendarReminderHelper.scheduleNotice(KueRouter.context,"【${KueRouter.context!!.getString(R.string.project_name)}】手指点一点，奖励轻松得，勤签到快提现",8)
                       CalendarReminderHelper.scheduleNotice(KueRouter.context,"【${KueRouter.context!!.getString(R.string.project_name)}】幸运大转盘，看图猜答案，动手动脑赢金币",15)
                   } catch (e: Exception) {
                   }
               }
            }
        }

    }

}
