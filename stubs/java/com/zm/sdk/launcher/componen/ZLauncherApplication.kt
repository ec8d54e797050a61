// Stand-in for the maker's launcher SDK application base (com.zm.sdk.launcher.componen.ZLauncherApplication): an Application that starts LauncherTracker.
package com.zm.sdk.launcher.componen

import android.app.Application
import com.zm.sdk.launcher.LauncherTracker

open class ZLauncherApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        LauncherTracker.attach(this)
    }
}
