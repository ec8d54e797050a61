/*
 * Checks by package name whether the apps of the two constants are installed, and folds the two
 * answers into one channel code.
 */
package com.zm.common.util

import android.content.Context
import android.content.pm.PackageManager

object IsInstallApp {
    private const val ALIPAY = "com.eg.android.AlipayGphone"
    private const val WECHAT = "com.tencent.mm"

    fun checkAliPayInstalled(context: Context?): Boolean = isInstalled(context, ALIPAY)

    /** The withdraw channels this phone has, coded like a policy's pay_channel: 0 both, 1 WeChat, 2 Alipay; -1 neither. */
    fun payType(context: Context?): Int {
        val wechat = isInstalled(context, WECHAT)
        val alipay = isInstalled(context, ALIPAY)
        // For example, with only the second package present the result is 2; with neither it is
        // -1.
        return when {
            wechat && alipay -> 0
            wechat -> 1
            alipay -> 2
            else -> -1
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, and that gives false; a
     * null context also gives false through the safe calls.
     */
    private fun isInstalled(context: Context?, packageName: String): Boolean = try {
        context?.packageManager?.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
