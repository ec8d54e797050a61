/*
 * Reads this app's version data and the current process name from Android system services. The
 * version helpers look up this package in PackageManager and fall back to an empty name or a code
 * of 0 when the lookup fails. getProcessName finds the name by matching the current pid against
 * the running processes.
 */
package com.zm.common.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.util.Log

object Utils {
    /**
     * Fixed at false and exposed only through getIS_GARY.
     */
    private val IS_GARY = false
    fun getIS_GARY(): Boolean {
        return IS_GARY
    }

    fun getAppVersion(context: Context): String {
        val manager = context.packageManager
        var info: PackageInfo? = null
        try {
            info = manager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return info?.versionName ?: ""
    }

    fun getAppVersionCode(context: Context): Long {
        val manager = context.packageManager
        var info: PackageInfo? = null
        try {
            info = manager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val longVersionCode: Long
        // longVersionCode exists from Android P (API 28) on; older releases have only the int
        // versionCode, widened here to Long.
        longVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (info != null) info.longVersionCode else 0
        } else {
            if (info != null) info.versionCode.toLong() else 0
        }
        return longVersionCode
    }


    fun getProcessName(application: Application): String {
        var currentProcessName = ""
        val pid = Process.myPid()
        val manager = application.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If no entry matches the pid, the name stays empty; if several match, the last one wins.
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                currentProcessName = processInfo.processName
            }
        }
        Log.d("", "application start,processName:$currentProcessName")
        return currentProcessName
    }


}
