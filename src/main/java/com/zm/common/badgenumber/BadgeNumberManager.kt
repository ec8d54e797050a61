/*
 * Sends the badge number to the launcher in one of two ways, chosen by Build.MANUFACTURER: a
 * content provider call on Huawei or Honor devices, a broadcast on all others.
 */
package com.zm.common.badgenumber

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

/** Sets the number on the app's launcher icon. */
class BadgeNumberManager private constructor(private val context: Context?) {

    companion object {
        @JvmStatic
        fun from(context: Context?) = BadgeNumberManager(context)
    }

    fun setBadgeNumber(number: Int) {
        // Without a context, or a launch activity for this package, nothing is sent.
        val context = context ?: return
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.component?.className ?: return
        // The manufacturer match ignores case, so "HUAWEI" and "Honor" both take this branch.
        if (Build.MANUFACTURER.equals("huawei", true) || Build.MANUFACTURER.equals("honor", true)) {
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge",
                null,
                Bundle().apply {
                    putString("package", context.packageName)
                    putString("class", launcher)
                    putInt("badgenumber", number)
                })
        } else {
            // the broadcast most other launchers listen for
            context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE").apply {
                // Both ways name the package and its launch activity class alongside the count.
                putExtra("badge_count", number)
                putExtra("badge_count_package_name", context.packageName)
                putExtra("badge_count_class_name", launcher)
            })
        }
    }
}
