/*
 * Shows a centered toast for a message, moving the work onto the main thread when called from any
 * other thread; the context defaults to BaseActivity.context and falls back to
 * BaseApplication.app.
 */
package com.zm.common.util

import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ToastUtils {
    /**
     * Shows nothing when no context is available; the default duration 0 is Toast.LENGTH_SHORT.
     */
    private fun doToast(message: String = "", duration: Int = 0, activity: Context? = BaseActivity.context ?: BaseApplication.app){
        activity?.let { Toast.makeText(activity, "", duration).apply {
            setText(message)
            setGravity(Gravity.CENTER,0,0)
            show()
        } }
    }

    fun toast(message: String? = "", duration: Int = 0, activity: Context? = BaseActivity.context?: BaseApplication.app) {
        // A null message shows nothing, but an empty string still shows an empty toast.
        message ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doToast(message,duration,activity)
        } else {
            // Toasts must be shown from the main thread
            GlobalScope.launch(Dispatchers.Main) {
                doToast(message,duration,activity)
            }
        }
    }
}
