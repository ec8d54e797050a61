/*
 * Asks for READ_PHONE_STATE from the current activity with request code 5 when it is not granted.
 * It answers the page with "1" at once, without waiting for the user's choice. "0" is sent only if
 * the check or the request throws.
 */
package com.zm.module.task.component

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zm.common.BaseActivity
import wendu.webviewjavascriptbridge.WVJBWebView

object ReadPhoneStateHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(ob: Any, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        try {
            if (ContextCompat.checkSelfPermission(BaseActivity.activity, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                    // The user's decision arrives later in the activity's
                    // onRequestPermissionsResult with code 5. This handler does not see it.
                    ActivityCompat.requestPermissions(BaseActivity.activity, arrayOf(Manifest.permission.READ_PHONE_STATE), 5)
            }
            callback?.onResult("1")
        } catch (e: Exception) {
            callback?.onResult("0")
        }
    }

}
