/*
 * Handles a web bridge request that needs the CALL_PHONE permission and, once it is held, hands
 * the request data and reply callback to callPhoneSettingsPromptFromResult on the main thread. The
 * current BaseActivity from KueRouter is used to build an RxPermissions instance. If the
 * permission is already granted, the system prompt is skipped. Otherwise the missing permission is
 * requested, and the batched result decides whether the same final checks run. The callback is not
 * answered directly here; it is only passed on.
 */
package com.zm.module.task.component

import android.Manifest
import androidx.core.app.ActivityCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import utils.PermissionUtils

/**
 * 拨打电话权限申请
 */
internal object ZmX5WebViewHelperRegisterHandler50 : ZmX5WebView.WVJBHandler<Any, Any> {
    override fun handler(data: Any?, callBack: ZmX5WebView.WVJBResponseCallback<Any>) {
        // Without a current context from the router, the handler does nothing and the request gets
        // no reply.
        KueRouter.getContext()?.let<BaseActivity, Unit> { context ->
            val rxPermissions = RxPermissions(context)
            val permissions = arrayOf(Manifest.permission.CALL_PHONE)
            // 只申请尚未授予的权限
            val notGranted = permissions.filter { !rxPermissions.isGranted(it) }
            // An empty list means CALL_PHONE is already granted, so no system dialog appears and
            // the final checks run at once.
            if (notGranted.isEmpty()) {
                Timber.tag("Permissions").d("requestPermission onSuccess")
                Timber.tag("callPhone ").d("requestPermission onSuccess")
                if (rxPermissions.isGranted(Manifest.permission.CALL_PHONE)) {
                    // The prompt goes ahead only when every permission from
                    // PermissionUtils.getPermissions() is granted, CALL_PHONE is not revoked by
                    // policy, and the system would not show a rationale; if any check fails,
                    // nothing more happens.
                    if (PermissionUtils.hasAllPermissionsGranted(
                            BaseActivity.activity,
                            PermissionUtils.getPermissions()
                        ) && !rxPermissions.isRevoked(Manifest.permission.CALL_PHONE)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(
                            BaseActivity.activity,
                            Manifest.permission.CALL_PHONE
                        )
                    ) {
                        // Launching on Dispatchers.Main runs the call on the UI thread; the
                        // GlobalScope coroutine is not tied to the activity's lifecycle.
                        GlobalScope.launch(Dispatchers.Main) {
                            callPhoneSettingsPromptFromResult(
                                rxPermissions,
                                data,
                                callBack
                            )
                        }
                    }
                }
            } else {
                // requestEach emits one Permission per name, and buffer(notGranted.size) gathers
                // them into one list, so onNext fires once with all results; for example, one
                // missing permission yields a list of one.
                rxPermissions
                    .requestEach(*notGranted.toTypedArray())
                    .buffer(notGranted.size)
                    .subscribeBy(
                        onError = requestPermissionError,
                        onNext = { results ->
                            for (permission in results) {
                                if (!permission.granted) {
                                    // When the rationale flag is true, the user denied but can be
                                    // asked again; when it is false, "don't ask again" was chosen.
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        for (name in listOf(permission.name)) {
                                            Timber.tag("callPhone").e("requestPermission onFailure$name")
                                        }
                                        Timber.tag("Permissions").e("requestPermission onFailure")
                                        // Returning from the lambda stops handling at the first
                                        // denied permission, so the call prompt is skipped.
                                        return@subscribeBy
                                    }
                                    listOf(permission.name)
                                    Timber.tag("Permissions").e("requestPermission onFailureWithNeverAsk")
                                    return@subscribeBy
                                }
                            }

                            Timber.tag("callPhone ").d("requestPermission onSuccess")
                            if (rxPermissions.isGranted(Manifest.permission.CALL_PHONE)) {
                                // This point is reached only when every requested permission was
                                // granted; the checks are the same as in the already-granted
                                // branch.
                                if (PermissionUtils.hasAllPermissionsGranted(
                                        BaseActivity.activity,
                                        PermissionUtils.getPermissions()
                                    ) && !rxPermissions.isRevoked(Manifest.permission.CALL_PHONE)
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(
                                        BaseActivity.activity,
                                        Manifest.permission.CALL_PHONE
                                    )
                                ) {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        callPhoneSettingsPromptFromResult(
                                            rxPermissions,
                                            data,
                                            callBack
                                        )
                                    }
                                }
                            }
                        }
                    )
            }
        }
    }
}
