/*
 * Polls the tracked ad-stat conditions and turns them into UI: a withdrawal countdown banner, a
 * "Cash_Num" event, and withdrawal or ad dialogs queued in the "main" dialog pool. Both poll
 * methods read ActionTracker.queryCondition and do nothing when it is null. Otherwise they flatten
 * it into a string map, with avg_ecpm divided by 100 and the UID added, and ask
 * DynamicPolicyManager for a policy whose notice_type picks one of three dialogs. updateTopBar
 * posts both polls as one runnable, so the withdrawal poll always runs before the ad poll.
 */
package com.zm.module.walk.manager

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.kwad.sdk.api.proxy.app.BaseFragmentActivity
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.DynamicPolicyManager

import component.AdNumOneDialog
import component.AdNumThreeDialog
import component.AdNumTwoDialog
import component.RandomTakeCashSelectDialog
import component.RandomTakeCashSelectDialog2
import component.RandomTakeCashSelectDialog3

import configs.Constants

import tracking.ad.stats.ActionTracker

import manager.ForegroundActivityTracker

import utils.SpanTextFormatter

object PolicyDialogDispatcher {


    /**
     * True only when the tracker's foreground activity is one of the two detail activity types. A
     * null tracker result or a null activity gives false, because `is` on null is false.
     */
    private fun isVideoDetailPage(): Boolean {
        val act = ForegroundActivityTracker.current()?.currentActivity()
        return act is BaseFragmentActivity.EpisodeDetailActivity || act is BaseFragmentActivity.ProfileVideoDetailActivity
    }


    /**
     * On video detail pages the policy is handed to "Cash_Dialog" listeners instead of being
     * queued, so fragmentManager is used only on other pages.
     */
    fun showWithdrawPolicyDialog(fragmentManager: FragmentManager?, fl_top: FrameLayout, tv_number: TextView) {
        Log.d("Heartbeat==", "轮询开始")
        val condition = ActionTracker.queryCondition()
        if (condition != null) {
            Log.d("Heartbeat==", "轮询=获取queryCondition>>>>>>"+condition)
            try {
                Log.d("Heartbeat==","轮询计算是否现实顶部小于3次的UI>>>>up>>"+condition.up+"===ecpm_avg="+condition.avgEcpm)
                // The left side is always a Double, so a zero avgEcpm yields Infinity or NaN, not
                // an exception. Example: up 0.1, avgEcpm 10 gives (0.1 * 100) / 10 = 1. toInt
                // truncates toward zero.
                val caculateForKeyUp = (((0.2 - condition.up) * 100) / condition.avgEcpm).toInt()
                Log.d("Heartbeat==","轮询计算后的值是否现实顶部小于3次的UI>>>>>>"+caculateForKeyUp)
                // The banner shows only for counts 1 to 3. Example: up 0.15 and avgEcpm 2 give
                // (0.05 * 100) / 2 = 2.5, which becomes 2 and shows "2次". If up is at or above
                // 0.2, the count is 0 or negative and the banner is hidden. A zero avgEcpm gives
                // NaN, which toInt makes 0, or Infinity, which becomes Int.MAX_VALUE, and both
                // hide it.
                if (caculateForKeyUp.toInt() > 0 && caculateForKeyUp.toInt() <= 3) {
                    fl_top.visibility = View.VISIBLE
                    // The same number appears in the full sentence and in the second argument, the
                    // "N次" part passed to the formatter separately.
                    tv_number.text = SpanTextFormatter.format("距离提现还剩：${caculateForKeyUp.toInt()}次广告展示","${caculateForKeyUp.toInt()}次")
                    // Both branches post the same count, so "Cash_Num" listeners get it whether or
                    // not the banner shows. Nothing is posted if the try block throws before this
                    // point.
                    LiveEventBus.get<Any>("Cash_Num").post(caculateForKeyUp.toInt())
                } else {
                    fl_top.visibility = View.GONE
                    LiveEventBus.get<Any>("Cash_Num").post(caculateForKeyUp.toInt())
                }
            } catch (e: Exception) {
                // A failure in the estimate or the view updates is only logged, and the policy
                // request below still runs.
                Log.d("Heartbeat==","轮询异常>>>>>>"+e.message)
            }

            // Every value is sent as a string. Here avg_ecpm is the raw value divided by 100,
            // while the estimate above used the raw value. impression_total is listed twice with
            // the same value, and mapOf keeps one entry.
            val requestMap = mapOf(
                "up" to condition.up.toString(),
                "up_middle" to condition.upMiddle.toString(),
                "avg_ecpm" to (condition.avgEcpm / 100).toString(),
                "impression_total" to condition.impressionTotal.toString(),
                "pay_app_ins" to condition.payAppIns.toString(),
                "withdraw_times" to condition.withdrawTimes.toString(),
                "cpa" to condition.cpa.toString(),
                "up_total" to condition.upTotal.toString(),
                "pr_num" to condition.prNum.toString(),
                "withdraw_amount" to condition.withdrawAmount.toString(),
                "roi" to condition.roi.toString(),
                "impression_video" to condition.impressionVideo.toString(),
                "impression_chaping" to condition.impressionChaping.toString(),
                "impression_dialog" to condition.impressionDialog.toString(),
                "impression_kaiping" to condition.impressionKaiping.toString(),
                "impression_total" to condition.impressionTotal.toString(),
                "uid" to Constants.UID.toString()
            )
            Log.d("Heartbeat==","轮询map给策略>>>>>>"+requestMap)
            val getPolicyInfo = DynamicPolicyManager.getPolicyInfo(requestMap)
            Log.d("Heartbeat==","轮询获取策略JSON：getPolicyInfo>>>>>>"+getPolicyInfo)
            if (isVideoDetailPage()){
                Log.d("Heartbeat==","视频页面：getPolicyInfo>>>>>>"+getPolicyInfo)
                // The result is posted as it is, null included, without the withdraw_allow check
                // applied on other pages.
                LiveEventBus.get<Any>("Cash_Dialog").post(getPolicyInfo)
            }else{
                // Dialogs are queued only for a non-null policy with withdraw_allow equal to 1. A
                // notice_type outside the three handled values does nothing.
                if (getPolicyInfo != null && getPolicyInfo.withdraw_allow == 1) {
                    if (getPolicyInfo.notice_type == "withdraw_dialog_001") {
                        val dialog = RandomTakeCashSelectDialog.create(getPolicyInfo, 2)
                        val dialogPool = DialogPoolManager.create("main")
                        // The tag check keeps at most one dialog of each type waiting in the
                        // "main" pool. The dialog object is built before this check, even when it
                        // is not queued or fragmentManager is null.
                        if (!dialogPool.isHaveQueueDialog("RandomTakeCashSelectDialog") && fragmentManager != null) {
                            dialogPool.put(DialogPool.PriorityDialog(dialog, "RandomTakeCashSelectDialog", fragmentManager))
                        }
                    } else if (getPolicyInfo.notice_type == "withdraw_dialog_002") {
                        val dialog = RandomTakeCashSelectDialog2.create(getPolicyInfo, 2)
                        val dialogPool = DialogPoolManager.create("main")
                        if (!dialogPool.isHaveQueueDialog("RandomTakeCashSelectDialog2") && fragmentManager != null) {
                            dialogPool.put(DialogPool.PriorityDialog(dialog, "RandomTakeCashSelectDialog2", fragmentManager))
                        }
                    } else if (getPolicyInfo.notice_type == "withdraw_dialog_003") {
                        val dialog = RandomTakeCashSelectDialog3.create(getPolicyInfo, 2)
                        val dialogPool = DialogPoolManager.create("main")
                        if (!dialogPool.isHaveQueueDialog("RandomTakeCashSelectDialog3") && fragmentManager != null) {
                            dialogPool.put(DialogPool.PriorityDialog(dialog, "RandomTakeCashSelectDialog3", fragmentManager))
                        }
                    }
                }
            }
        }

    }

    /**
     * Follows the same flow as the withdrawal poll, but with getAdPolicyInfo. It has no banner, no
     * page check and no withdraw_allow gate. Ad dialogs pass an extra 1 to PriorityDialog, which
     * the withdrawal dialogs omit.
     */
    fun showAdDialog(fragmentManager: FragmentManager?) {
        Log.d("Heartbeat==", "广告轮询开始")
        val condition = ActionTracker.queryCondition()
        if (condition != null) {
            Log.d("Heartbeat==", "广告轮询=获取queryCondition>>>>>>" + condition)
            val requestMap = mapOf(
                "up" to condition.up.toString(),
                "up_middle" to condition.upMiddle.toString(),
                "avg_ecpm" to (condition.avgEcpm / 100).toString(),
                "impression_total" to condition.impressionTotal.toString(),
                "pay_app_ins" to condition.payAppIns.toString(),
                "withdraw_times" to condition.withdrawTimes.toString(),
                "cpa" to condition.cpa.toString(),
                "up_total" to condition.upTotal.toString(),
                "pr_num" to condition.prNum.toString(),
                "withdraw_amount" to condition.withdrawAmount.toString(),
                "roi" to condition.roi.toString(),
                "impression_video" to condition.impressionVideo.toString(),
                "impression_chaping" to condition.impressionChaping.toString(),
                "impression_dialog" to condition.impressionDialog.toString(),
                "impression_kaiping" to condition.impressionKaiping.toString(),
                "impression_total" to condition.impressionTotal.toString(),
                "uid" to Constants.UID.toString()
            )
            Log.d("Heartbeat==", "广告轮询map给策略>>>>>>" + requestMap)
            val getPolicyInfo = DynamicPolicyManager.getAdPolicyInfo(requestMap)
            Log.d("Heartbeat==", "广告轮询获取策略JSON：getAdPolicyInfo>>>>>>" + getPolicyInfo)
            if (getPolicyInfo != null) {
                if (getPolicyInfo.notice_type == "ad_dialog_001") {
                    val dialog = AdNumOneDialog.newInstance()
                    val dialogPool = DialogPoolManager.create("main")
                    if (!dialogPool.isHaveQueueDialog("AdNumOneDialog") && fragmentManager != null) {
                        dialogPool.put(DialogPool.PriorityDialog(dialog, "AdNumOneDialog", fragmentManager, 1))
                    }
                } else if (getPolicyInfo.notice_type == "ad_dialog_002") {
                    val dialog = AdNumTwoDialog.newInstance()
                    val dialogPool = DialogPoolManager.create("main")
                    if (!dialogPool.isHaveQueueDialog("AdNumTwoDialog") && fragmentManager != null) {
                        dialogPool.put(DialogPool.PriorityDialog(dialog, "AdNumTwoDialog", fragmentManager, 1))
                    }
                } else if (getPolicyInfo.notice_type == "ad_dialog_003") {
                    val dialog = AdNumThreeDialog.create()
                    val dialogPool = DialogPoolManager.create("main")
                    if (!dialogPool.isHaveQueueDialog("AdNumThreeDialog") && fragmentManager != null) {
                        dialogPool.put(DialogPool.PriorityDialog(dialog, "AdNumThreeDialog", fragmentManager, 1))
                    }
                }
            }
        }
    }

    /**
     * Both polls, including the policy lookups, run inside the runnable posted to fl_top. The
     * banner and text updates therefore happen on the thread that handles that view's queue.
     */
    fun updateTopBar(fragmentManager: FragmentManager?, fl_top: FrameLayout, tv_number: TextView) {
        // Called while WalkFragment's view is created, before its onActivityCreated restarts the
        // "main" pool (which empties its queue): the polls run after that.
        fl_top.post {
            showWithdrawPolicyDialog(fragmentManager, fl_top, tv_number)
            showAdDialog(fragmentManager)
        }
    }
}
