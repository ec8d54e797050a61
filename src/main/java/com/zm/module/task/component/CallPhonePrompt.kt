package com.zm.module.task.component

import android.content.Intent
import android.net.Uri
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.router.KueRouter
import org.json.JSONObject
import timber.log.Timber

/** Errors of the call-phone permission request are logged. */
internal val requestPermissionError: (Throwable) -> Unit = { Timber.tag("callPhone").e(it) }

/** Opens the dialer on the page's {phone} (none: no dialer), then answers the page "1". */
internal fun callPhoneSettingsPromptFromResult(
    rxPermissions: RxPermissions,
    data: Any?,
    callBack: ZmX5WebView.WVJBResponseCallback<Any>
) {
    ZmX5WebViewHelper.gameJsonObject = JSONObject(data.toString())
    val phone = ZmX5WebViewHelper.gameJsonObject.optString("phone")
    if (phone.isNotEmpty()) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        KueRouter.context?.startActivity(intent)
    }
    callBack.onResult("1")
}
