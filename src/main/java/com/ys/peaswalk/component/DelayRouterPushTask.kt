/*
 * Replays a route saved in SysNotifyReceiver when MainFragment resumes. It first strips the reward
 * query parameters from the route. Routes ending in /index then switch the bottom tab through the
 * /main/service OnBottomNavigationSelected service, and any other route is pushed with KueRouter.
 * When both coin_int and adtype_int are positive, a reward video or a reward dialog follows the
 * navigation. Each path through the try block ends by clearing the saved value, so a route is
 * replayed only once.
 */
package com.ys.peaswalk.component

import android.net.Uri
import android.widget.FrameLayout
import app.SysNotifyReceiver
import com.ys.peaswalk.R
import com.zm.common.router.KueRouter
import service.OnBottomNavigationSelected
import utils.NormalAdDialogUtils

/**
 * An extension on MainFragment, so the fragment can serve as the dialog host and supply its
 * main_pager view. MainFragment.delayRouterPush launches it on the main dispatcher at every
 * onResume.
 */
internal suspend fun MainFragment.delayRouterPushTask() {
        //如果有上一次保存的值，重新跳转
        val pushRouter = SysNotifyReceiver.get()
        // An empty value means no route is pending, so nothing is navigated and nothing needs
        // clearing.
        if (pushRouter.isEmpty()) {
            return
        }
        var ret: String = pushRouter
        val uriStr = pushRouter
        val uri = Uri.parse(uriStr)
        val coinInt = uri.getQueryParameter("coin_int")
        val adtypeInt = uri.getQueryParameter("adtype_int")
        val notifyIdInt = uri.getQueryParameter("notify_id_int")
        val notifyShowIdInt = uri.getQueryParameter("notify_show_id_int")
        var notifyId = 0
        var notifyShowId = 0
        val couInt: Int
        val adtbInt: Int
        // With coin_int and adtype_int present, notify_id_int and notify_show_id_int fall back
        // to 0 when missing or non-numeric. Example:
        // "/module_task/index?coin_int=5&adtype_int=3" cuts one character before "coin_int",
        // leaving "/module_task/index".
        if (coinInt != null && adtypeInt != null) {
            couInt = coinInt.toInt()
            adtbInt = adtypeInt.toInt()
            notifyId = notifyIdInt?.toIntOrNull() ?: 0
            notifyShowId = notifyShowIdInt?.toIntOrNull() ?: 0
            //去除路由上的coin_int adtype_int等参数
            ret = pushRouter.substring(0, uriStr.indexOf("coin_int") - 1)
        } else {
            couInt = 0
            adtbInt = 0
        }
        try {
            // 以 /index 结尾的路由切换底部标签，其它直接跳转
            if (ret.endsWith("/index")) {
                val service = KueRouter.service("/main/service") as? OnBottomNavigationSelected
                service?.switchFragment(ret)
            } else {
                KueRouter.pushUri(ret)
            }
            // Routes without both parameters leave couInt and adtbInt at 0, so they only navigate.
            if (couInt > 0 && adtbInt > 0) {
                // Maps adtype_int to the nid argument of showNormalAdDialog: 1 gives 0, 2 gives 1,
                // 3 gives -1 (video), and any other value gives 0. Example: adtype_int=2 gives nid
                // 1 and takes the dialog path.
                val nid = when (adtbInt) {
                    1 -> 0
                    2 -> 1
                    3 -> -1
                    else -> 0
                }
                if (nid == -1) { //视频
                    // After the video's raw callback fires, the coin dialog is shown with the same
                    // couInt.
                    NormalAdDialogUtils.videoAd(
                        this,
                        requireViewFrame(), "in_notice_video",
                        rawCallback = {
                            if (couInt != null) {
                                if (couInt > 0) {
                                    NormalAdDialogUtils.showNormalAdDialog(this, couInt, dialogAdName = "in_notice_dialog")
                                }
                            }
                        }
                    )
                    // Cleared here because the early return skips the final clear at the end of
                    // the method.
                    SysNotifyReceiver.set("")
                    return
                }
                //弹窗
                NormalAdDialogUtils.showNormalAdDialog(
                    this, couInt, nid, "", "金币翻倍", "in_notice_video", "in_notice_dialog",
                    callback = {
                        if (couInt != null) {
                            if (couInt > 0) {
                                NormalAdDialogUtils.showNormalAdDialog(
                                    this, couInt, dialogAdName = "in_notice_dialog"
                                )
                            }
                        }
                    }
                )
            }
        } catch (e: Exception) {
            //清空value
            SysNotifyReceiver.set("")
        }
        //清空value
        SysNotifyReceiver.set("")
}

/**
 * requireView throws when the fragment has no view, so callers must run while the view exists.
 */
private fun MainFragment.requireViewFrame(): FrameLayout = requireView().findViewById(R.id.main_pager)
