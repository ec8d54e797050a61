/*
 * Sets up the app process: it stores itself in the static app field in attachBaseContext, installs
 * multidex, then in onCreate starts logging and moves the remaining setup onto a background
 * thread. On Android P and later, that thread reads the current process name from /proc. Any
 * process other than the one named applicationId gets its own WebView data directory suffix. It
 * then installs a crash-tolerant main loop, marks the device for Bugly when develop mode is on and
 * its ID is listed, and initializes ARouter. initSDK reads app, so app must already be set before
 * asyncInit runs.
 */
package com.zm.common

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.Bugly
import com.zm.common.util.LogUtils
import com.zm.module_common.R
import com.zm.sdk.launcher.LauncherTracker
import com.zm.sdk.launcher.componen.ZLauncherApplication
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

open class BaseApplication : ZLauncherApplication() {
    companion object {
        lateinit var app: BaseApplication
        val applicationId: String = "com.jy.lpq"
    }

    /**
     * The WebView suffix has to be set before this process creates any WebView, so it runs on this
     * thread ahead of initSDK.
     */
    private fun asyncInit() {
        object : Thread() {
            override fun run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    val pro = getProcessName(android.os.Process.myPid())
                    // The main process keeps the default WebView directory, and any secondary
                    // process uses its own name as the suffix.
                    if (applicationId != pro) {
                        WebView.setDataDirectorySuffix(pro)
                    }
                }
                initSDK()
            }
        }.start()
    }

    /**
     * The posted task re-enters Looper.loop on the main thread after every thrown exception, so
     * the main thread goes on handling messages.
     */
    private fun doneCrash() {
        // keep the main looper running after an uncaught exception on the main thread
        Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        // This replaces the process's default handler, so uncaught exceptions on other threads are
        // only printed.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
    }

    private fun initSDK() {
        doneCrash()
        if (LauncherTracker.config.isDevelopMode()) {
            // Each entry is compared to the device's ANDROID_ID by exact string equality, and the
            // first match stops the search.
            val devices = resources.getStringArray(R.array.developDeviceId)

            val ANDROID_ID = Settings.System.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            if (!TextUtils.isEmpty(ANDROID_ID)) {
                for (device in devices) {
                    if (device == ANDROID_ID) {
                        Bugly.setIsDevelopmentDevice(applicationContext, true)
                        break
                    }
                }
            }
        }
        ARouter.init(app)
    }

    /**
     * This runs before onCreate, which lets code that runs during early startup already read app.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        app = this
        MultiDex.install(base)
    }

    /**
     * get app process name
     */
    protected fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName: String? = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
            }

        }
        return null
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        Log.d("JiGuangWake", "BaseApplication onCreate")
        LogUtils.logAuto(this)
        asyncInit()
    }
}
