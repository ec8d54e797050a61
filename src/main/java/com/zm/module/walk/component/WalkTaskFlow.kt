package com.zm.module.walk.component

import android.content.DialogInterface
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.core.NotificationApiCompat

/**
 * The newcomer task is done: tells listeners NEWCOMER is over (the twin of [showNewcomerDialog]'s
 * broadcast) and stops the newcomer notification.
 */
fun handleTasksFinished() {
    NotificationApiCompat.newcomer = false
    LiveEventBus.get("NEWCOMER", Boolean::class.java).broadcast(false)
}

/** When the walk page's exchange dialog closes, the "main" dialog queue goes on to its next dialog. */
class DismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        DialogPoolManager.show("main")
    }
}
