package com.zm.common.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * Logging that is on in debuggable builds, or after [setLogEnable] turned it on (kept in preferences
 * and applied by [logAuto]).
 */
object LogUtils {
    private const val PREFS = "log_utils"
    private const val KEY_ENABLE = "log_enable"

    @Volatile
    private var enable = false

    class Logger(private val tag: String) {
        fun d(message: String?) {
            if (enable) Log.d(tag, message.toString())
        }

        fun i(message: String?) {
            if (enable) Log.i(tag, message.toString())
        }

        fun e(message: String?) {
            if (enable) Log.e(tag, message.toString())
        }
    }

    fun tag(tag: String) = Logger(tag)

    fun debug(tag: String, message: String?) = tag(tag).d(message)

    fun e(tag: String, message: String?) = tag(tag).e(message)

    fun setLogEnable(context: Context, enable: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLE, enable).apply()
    }

    /** Turns logging on or off from the build type and the saved switch. */
    fun logAuto(context: Context) {
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        enable = debuggable || context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLE, false)
    }
}
