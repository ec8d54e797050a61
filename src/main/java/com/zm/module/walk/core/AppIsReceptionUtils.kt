package com.zm.module.walk.core

import android.app.ActivityManager
import android.app.Application
import android.content.Context

/** Whether the app is in the foreground (one of its processes is shown to the user). */
object AppIsReceptionUtils {
    @JvmStatic
    fun isAppForeground(app: Application): Boolean {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.any {
            it.processName == app.packageName &&
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } ?: false
    }
}
