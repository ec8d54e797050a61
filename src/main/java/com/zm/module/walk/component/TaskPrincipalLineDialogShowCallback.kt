/*
 * Assigned as the reward dialog's show callback. When invoked, it writes one error-level log line.
 */
package com.zm.module.walk.component

import android.util.Log

internal object TaskPrincipalLineDialogShowCallback : Function0<Unit> {
    override fun invoke() {
        // show callback
        Log.e("task_reward", "show_callback")
    }
}
