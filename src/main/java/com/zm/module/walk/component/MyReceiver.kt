/*
 * Handles a notification-click broadcast: brings the app's task forward if the app is in the
 * background, opens the main activity, switches the bottom navigation to the walk page and reports
 * the click. getMyAppId and moveTaskToFront handle the foreground step. onReceive uses the stored
 * NEWCOMER flag to choose the page action and NotificationApiCompat.newcomer to choose the
 * reported label.
 */
package com.zm.module.walk.component

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.module.walk.core.AppIsReceptionUtils
import com.zm.module.walk.core.BaseClickBroadcast
import com.zm.module.walk.core.NotificationApiCompat
import configs.getSp
import helpers.DataReportHelper
import helpers.UserActionReporter
import service.OnBottomNavigationSelected
import timber.log.Timber

class MyReceiver : BaseClickBroadcast() {

    companion object {
        private const val TAG = "MyReceiver"
    }

    /**
     * Scans all running tasks and returns the id of the first task whose base activity is in this
     * app's package, or -1 when none matches.
     */
    private fun getMyAppId(context: Context): Int {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val task = activityManager.getRunningTasks(Int.MAX_VALUE)
        val size = task.size
        for (i in 0 until size) {
            val baseActivity = task[i].baseActivity
            if (baseActivity.packageName == BaseApplication.applicationId) {
                val id = task[i].id
                return id
            }
        }
        return -1
    }

    private fun moveTaskToFront(context: Context) {
        val data = getMyAppId(context)
        // Only a positive id is moved, so the -1 from getMyAppId brings nothing forward.
        if (data > 0) {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.moveTaskToFront(data, ActivityManager.MOVE_TASK_WITH_HOME)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent) {
        val app = BaseApplication.app
        if (!AppIsReceptionUtils.isAppForeground(app)) {
            moveTaskToFront(app.applicationContext)
        }

        // The activity is looked up by class name at run time. FLAG_ACTIVITY_NEW_TASK is set
        // because the receiver's context is not an activity.
        val goHome = Intent(context, Class.forName("com.ys.peaswalk.MainActivity"))
        goHome.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(goHome)

        val newcomerFirst = getSp(Kue.getKue())
            .getBoolean(
                "NEWCOMER",
                false
            )
        // For a stored newcomer, the walk page also runs pushRGCS when the switch returns a
        // WalkFragment, and a newcomer click event is reported. Otherwise only the page switch
        // runs, and any exception is logged under TAG.
        if (newcomerFirst) {
            val service = KueRouter.service("/main/service") as? OnBottomNavigationSelected
            (service?.switchFragment("/module_walk/index") as? WalkFragment)?.pushRGCS()
            DataReportHelper.reportEvent("newrednotice_click", mapOf("campaign_id" to "newred"))
        } else {
            try {
                val service = KueRouter.service("/main/service") as? OnBottomNavigationSelected
                service?.switchFragment("/module_walk/index")
            } catch (e: Exception) {
                Timber.tag(TAG).e(e)
            }
        }
        // The label follows NotificationApiCompat.newcomer, not the stored flag read above, so the
        // two can differ.
        if (NotificationApiCompat.newcomer) {
            UserActionReporter.report("user_action", listOf("newred", "newrednotice_click", "notice", "null"))
        } else {
            UserActionReporter.report("user_action", listOf("newred", "qitanotice_click", "notice", "null"))
        }
    }
}
