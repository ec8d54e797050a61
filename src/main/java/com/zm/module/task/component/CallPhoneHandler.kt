/*
 * Lets a web page open the phone dialer. The handler first makes sure CALL_PHONE is granted. It
 * then parses the page's JSON payload, opens the dialer with its "phone" value and answers the
 * page with "1". If the permission is already held, the dial steps run at once. Otherwise the
 * missing permission is requested through RxPermissions, and the same steps run only after every
 * result in the batch comes back granted. The parsed payload is also stored in
 * ZmX5WebViewHelper.gameJsonObject.
 */
package com.zm.module.task.component

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.net.Uri
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import utils.PermissionUtils
import wendu.webviewjavascriptbridge.WVJBWebView

object CallPhoneHandler : WVJBWebView.WVJBHandler<Any, Any> {
    override fun handler(ob: Any, callback: WVJBWebView.WVJBResponseCallback<Any>?) {
        // The context is taken as a BaseActivity so RxPermissions can be built on it. When
        // KueRouter.context is null, the handler does nothing and the page gets no answer.
        KueRouter.context?.let<BaseActivity, Unit> {
            val rxPermissions = RxPermissions(it)
            val requested = arrayOf(CALL_PHONE)
            // Only ungranted names are kept. With the single requested permission this is either
            // empty or [CALL_PHONE].
            val missing = requested.filter { !rxPermissions.isGranted(it) }

            // Fast path: nothing needs requesting, so the code goes straight to the dial checks.
            if (missing.isEmpty()) {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("callPhone ").d("requestPermission onSuccess")

                if (rxPermissions.isGranted(CALL_PHONE)) {
                    // Dialing also needs every permission in PermissionUtils.requiredPermissions()
                    // to pass against BaseActivity.activity. If any fails, there is no dial and no
                    // answer to the page.
                    if (PermissionUtils.checkPermissions(BaseActivity.activity, PermissionUtils.requiredPermissions())) {
                        // The code goes on only when CALL_PHONE is not revoked by policy and the
                        // system reports no rationale to show for it.
                        if (!rxPermissions.isRevoked(CALL_PHONE)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(
                                BaseActivity.activity,
                                CALL_PHONE
                            )
                        ) {
                            // The dialer is started from the main thread. GlobalScope is not tied
                            // to the activity's lifecycle.
                            GlobalScope.launch(Dispatchers.Main) {
                                // The payload is turned into text and parsed. A payload that is
                                // not a JSON object makes the constructor throw inside the
                                // coroutine, and then no result is sent.
                                ZmX5WebViewHelper.gameJsonObject = JSONObject(ob.toString())
                                // A missing "phone" key gives "", which skips the dialer below.
                                val phone =
                                    if (ZmX5WebViewHelper.gameJsonObject.has("phone")) ZmX5WebViewHelper.gameJsonObject.getString(
                                        "phone"
                                    ) else ""
                                if (phone.isNotEmpty()) {
                                    // ACTION_DIAL only fills the number into the dialer and does
                                    // not place the call. FLAG_ACTIVITY_NEW_TASK lets the start
                                    // work from a non-activity context.
                                    val intent = Intent()
                                        .setAction(Intent.ACTION_DIAL)
                                        .setData(Uri.parse("tel:$phone"))
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    KueRouter.context?.startActivity(intent)
                                }
                                // "1" is sent even when no phone number was given.
                                callback?.onResult("1")
                            }
                        }
                    }
                }
            } else {
                // requestEach emits one Permission result per requested name, and
                // buffer(requested.size) gathers them into one list. For example, with missing =
                // [CALL_PHONE], onNext receives [Permission(CALL_PHONE, granted)] once.
                rxPermissions
                    .requestEach(*missing.toTypedArray())
                    .buffer(requested.size)
                    .subscribeBy(onError = { error -> error.printStackTrace() }, onNext = { permissions ->
                        run {
                            // The first denied entry ends this onNext through return@subscribeBy.
                            // Nothing is dialed and the page gets no answer.
                            permissions.forEach { permission ->
                                if (!permission.granted) {
                                    // A denial with no rationale to show is the "never ask again"
                                    // case, so it is logged apart from a plain denial.
                                    if (!permission.shouldShowRequestPermissionRationale) {
                                        val denied = listOf(permission.name)
                                        Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                                        return@subscribeBy
                                    }

                                    val denied = listOf(permission.name)
                                    denied.forEach {
                                        Timber.tag("callPhone").e("requestPermission onFailure$it")
                                    }
                                    Timber.tag("Permissions").e("requestPermission onFailure")
                                    return@subscribeBy
                                }
                            }

                            // This point is reached only when every entry in the buffered list was
                            // granted.
                            Timber.tag("callPhone ").d("requestPermission onSuccess")

                            if (rxPermissions.isGranted(CALL_PHONE)) {
                                if (PermissionUtils.checkPermissions(BaseActivity.activity, PermissionUtils.requiredPermissions())) {
                                    if (!rxPermissions.isRevoked(CALL_PHONE)
                                        && !ActivityCompat.shouldShowRequestPermissionRationale(
                                            BaseActivity.activity,
                                            CALL_PHONE
                                        )
                                    ) {
                                        // This runs the same dial sequence as the already-granted
                                        // branch above. A change to one must be made to the other
                                        // too.
                                        GlobalScope.launch(Dispatchers.Main) {
                                            ZmX5WebViewHelper.gameJsonObject = JSONObject(ob.toString())
                                            val phone =
                                                if (ZmX5WebViewHelper.gameJsonObject.has("phone")) ZmX5WebViewHelper.gameJsonObject.getString(
                                                    "phone"
                                                ) else ""
                                            if (phone.isNotEmpty()) {
                                                val intent = Intent()
                                                    .setAction(Intent.ACTION_DIAL)
                                                    .setData(Uri.parse("tel:$phone"))
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                KueRouter.context?.startActivity(intent)
                                            }
                                            callback?.onResult("1")
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }
}
