// Stand-in for the maker's launcher SDK (com.zm.sdk.launcher.LauncherTracker): records milestones in memory, asks Android to ignore battery optimisation, checks background running.
package com.zm.sdk.launcher

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import java.util.concurrent.CopyOnWriteArrayList

object LauncherTracker {

    /** Milestone codes in the order they were tracked; all call forms record here. */
    @JvmField
    val milestones: MutableList<Int> = CopyOnWriteArrayList()

    /** Results of [checkBackgroundRunning], in call order. */
    @JvmField
    val backgroundChecks: MutableList<Boolean> = CopyOnWriteArrayList()

    class Config {
        @Volatile
        internal var developMode: Boolean = false

        /** True when the app is a debuggable build (read when ZLauncherApplication starts). */
        fun isDevelopMode(): Boolean = developMode
    }

    @JvmField
    val config = Config()

    /** Callers also write `LauncherTracker.instance.track(...)` and `LauncherTracker.tracker.track(...)`. */
    val instance: LauncherTracker get() = this
    val tracker: LauncherTracker get() = this

    fun track(code: Int) {
        milestones.add(code)
    }

    fun report(code: Int) {
        milestones.add(code)
    }

    fun trackEvent(code: Int) {
        milestones.add(code)
    }

    internal fun attach(context: Context) {
        config.developMode = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    private fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val power = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return power.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * When the app is not yet exempt from battery optimisation, opens the system request for it
     * with [requestCode]; the answer comes back to the activity's onActivityResult.
     */
    @SuppressLint("BatteryLife")
    fun requestIgnoreBatteryOptimizations(activity: Activity, requestCode: Int) {
        if (isIgnoringBatteryOptimizations(activity)) return
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            .setData(Uri.parse("package:" + activity.packageName))
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            // no settings screen for it on this device
        }
    }

    /** Whether the app may keep running in the background (exempt from battery optimisation). */
    fun checkBackgroundRunning(activity: Activity): Boolean {
        val result = isIgnoringBatteryOptimizations(activity)
        backgroundChecks.add(result)
        return result
    }
}
