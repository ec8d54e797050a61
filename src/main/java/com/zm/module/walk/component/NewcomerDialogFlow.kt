/*
 * Broadcasts NEWCOMER twice, one second apart, then prepares the fragment's newcomer dialog with
 * the task's coin and entrance, saves the coin in shared preferences and queues the dialog in the
 * main pool at priority 2; it must run in a coroutine.
 */
package com.zm.module.walk.component

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.data.TaskEntity
import configs.getSp
import kotlinx.coroutines.delay

/**
 * suspend 版本的新人任务显示流程。
 * 依次广播两次 NEWCOMER 事件（每次间隔 1s），然后显示 NewcomerDialog。
 */
suspend fun showNewcomerDialog(item: TaskEntity, fragment: WalkFragment) {
    for (i in 1..2) {
        LiveEventBus.get("NEWCOMER", Boolean::class.java).broadcast(true)
        delay(1000)
    }

    if (fragment.mNewcomerDialog.isAdded) {
        fragment.mNewcomerDialog.dismissAllowingStateLoss()
    }
    // A null coin becomes an empty string, which skips the preference write below.
    fragment.mNewcomerDialog.coin = item.coin?.toString() ?: ""

    if (fragment.mNewcomerDialog.coin.isNotEmpty()) {
        getSp(Kue.kue).edit().apply {
            putString("NEWCOMER_COIN", fragment.mNewcomerDialog.coin)
            apply()
        }
    }

    // Without a fragmentManager the dialog is never queued.
    fragment.fragmentManager?.let { fm ->
        fragment.mNewcomerDialog.source = if (fragment.newComerEntrance) "motion" else "notice"
        fragment.mNewcomerDialog.setEntrance(fragment.newComerEntrance)
        DialogPoolManager.create("main").put(
            DialogPool.PriorityDialog(
                fragment.mNewcomerDialog,
                "newcomer",
                fm,
                2
            )
        )
    }
}
