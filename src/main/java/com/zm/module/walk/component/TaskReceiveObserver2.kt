/*
 * Reacts to each TaskReceive emission by queuing a reward dialog on the "main" dialog pool and
 * then starting the red packet animation with the same amount. The kind of dialog comes from
 * fragment.dialogType. For type 1 it also depends on fragment.isVideoNext, which the interstitial
 * close handlers set back to false so a later emission takes the other branch. Each ad button
 * requests an ad as data observed with viewLifecycleOwner, loads it into rootViewLayout, and on
 * close calls homeViewModel.addTomorrow(). Dialogs are wrapped in a PriorityDialog with the
 * fragment's childFragmentManager and handed to the pool rather than shown directly.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.R
import com.zm.module.walk.data.TaskReceive
import datareport.DataReporter

/**
 * Reads and writes state on the fragment it holds: dialogType and isVideoNext pick the branch, and
 * isVideoNext is also written back from ad close handlers.
 */
internal class TaskReceiveObserver2(private val fragment: TaskListFragment) :
    Observer<TaskReceive> {
    override fun onChanged(value: TaskReceive) {
        // get_icon is the value passed to every dialog and to animStart; when it is null the
        // emission is ignored entirely, with no dialog and no animation.
        val diamond = value.get_icon
        if (null != diamond) {
            // Only 1, 2 and 3 queue a dialog; any other dialogType skips straight to animStart
            // after the when.
            when (fragment.dialogType) {
                1 -> {
                    if (fragment.isVideoNext) {
                        // listener1 and listener2 do the same ad work and differ only in the last
                        // element of the reported list, "1" versus "0".
                        val listener1 = {
                            //视频触发插屏 领取奖励
                            fragment.showLoadingDialog("领取中...")
                            AdViewFactory.requestAd("in_sphb2_chaping")
                                ?.observe(fragment.viewLifecycleOwner) { adInfo: AdInfo? ->
                                    fragment.dismissLoadingDialog()
                                    // A null AdInfo leaves ad null, so neither the close handler
                                    // nor the reset of isVideoNext runs; the loading dialog is
                                    // still dismissed first.
                                    val ad = adInfo?.let { it1 ->
                                        AdPoolFactory.loadAd(it1, fragment.rootViewLayout)
                                    }
                                    // isVideoNext is cleared only on close, so an interstitial
                                    // that fails or is never closed keeps the next emission on
                                    // this branch.
                                    ad?.onAdClose {
                                        //插屏关闭之后领取 领取奖励
                                        fragment.isVideoNext = false
                                        fragment.homeViewModel.addTomorrow()
                                    }
                                }
                            DataReporter.reportList(
                                "sy",
                                "sphb",
                                mutableListOf("zk", "cs", "1")
                            )
                        }
                        val listener2 = {
                            //触发插屏 领取奖励
                            fragment.showLoadingDialog("领取中...")
                            AdViewFactory.requestAd("in_sphb2_chaping")
                                ?.observe(fragment.viewLifecycleOwner) { adInfo: AdInfo? ->
                                    fragment.dismissLoadingDialog()
                                    val ad = adInfo?.let { it1 ->
                                        AdPoolFactory.loadAd(it1, fragment.rootViewLayout)
                                    }
                                    ad?.onAdClose {
                                        //插屏关闭之后领取 领取奖励
                                        fragment.isVideoNext = false
                                        fragment.homeViewModel.addTomorrow()
                                    }
                                }
                            DataReporter.reportList(
                                "sy",
                                "sphb",
                                mutableListOf("zk", "cs", "0")
                            )
                        }
                        // Argument order: the flag true, an empty label, the amount, the two
                        // interstitial listeners, then a trailing lambda that requests the
                        // in_sphb2_video ad instead.
                        val videoReceiveDialog: TaskVideoReceiveDialog =
                            TaskVideoReceiveDialog(
                                true,
                                "", diamond.toDouble(),
                                listener1,
                                listener2
                            ) {
                                // Only a successful AdInfo is loaded here, and closing this video
                                // calls addTomorrow without touching isVideoNext.
                                AdViewFactory.requestAd("in_sphb2_video")
                                    ?.observe(fragment.viewLifecycleOwner) { adInfo: AdInfo? ->
                                        val ad = adInfo?.takeIf { it.success }?.let { it1 ->
                                            AdPoolFactory.loadAd(it1, fragment.rootViewLayout)
                                        }
                                        ad?.onAdClose {
                                            //插屏关闭之后领取 领取奖励
                                            fragment.homeViewModel.addTomorrow()
                                        }
                                    }

                                DataReporter.reportList(
                                    "sy",
                                    "sphb",
                                    mutableListOf("js", "ck", "0")
                                )
                            }
                        // The tag "video" and the last argument 1 are the same in both type-1
                        // branches.
                        val priorityDialog =
                            DialogPool.PriorityDialog(
                                videoReceiveDialog, "video",
                                fragment.childFragmentManager, 1
                            )
                        // playAnim gets the fragment's iv_top_redpacket view through requireView,
                        // which throws if the fragment's view is gone when this callback runs; the
                        // show point is reported here rather than at enqueue time.
                        priorityDialog.dialogShowCallback = {
                            videoReceiveDialog.playAnim(fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
                            DataReporter.reportPoint(
                                "sy",
                                "sphb",
                                "js",
                                "s"
                            )
                        }
                        // All branches in both observers pass the same key "main".
                        DialogPoolManager.create("main").put(priorityDialog)
                    } else {
                        // listener3 runs the fragment's countdown; it is the dialog's third
                        // callback, after the video button handler and an empty lambda.
                        val listener3 = { fragment.countDownTimer() }
                        val videoReceiveDialog: TaskVideoReceiveDialog =
                            TaskVideoReceiveDialog(
                                false, "再看一个(3S)",
                                diamond.toDouble(),
                                {
                                    AdViewFactory.requestAd("in_djshb_video")
                                        ?.observe(fragment.viewLifecycleOwner) { adInfo: AdInfo? ->
                                            val ad = adInfo?.let { it1 ->
                                                AdPoolFactory.loadAd(it1, fragment.rootViewLayout)
                                            }
                                            ad?.onAdClose {
                                                fragment.homeViewModel.addTomorrow()
                                            }

                                        }
                                    // This report is made synchronously right after the observer
                                    // is registered, so it precedes the ad result.
                                    DataReporter.reportPointWithExtra(
                                        "sy",
                                        "djshb",
                                        "acs"
                                    )
                                },
                                { }, listener3
                            )
                        val dialog =
                            DialogPool.PriorityDialog(
                                videoReceiveDialog, "video",
                                fragment.childFragmentManager, 1
                            )
                        dialog.dialogShowCallback = {
                            //动画
                            videoReceiveDialog.playAnim(fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
                        }
                        DialogPoolManager.create("main").put(dialog)
                    }
                }

                // countDownTimer is called before the dialog is built or queued.
                2 -> {
                    fragment.countDownTimer()
                    val dialog =
                        CountDownReceiveSuccessDialog(diamond, {
                            // Only a successful AdInfo is loaded, and its close calls addTomorrow;
                            // the dialog's second lambda is empty.
                            AdViewFactory.requestAd("in_djshb_video")
                                .observe(fragment.viewLifecycleOwner) { adInfo: AdInfo? ->
                                    val ad = adInfo?.takeIf { it.success }?.let { it1 ->
                                        AdPoolFactory.loadAd(it1, fragment.rootViewLayout)
                                    }
                                    ad?.onAdClose {
                                        fragment.homeViewModel.addTomorrow()
                                    }
                                }
                            DataReporter.reportPointWithExtra(
                                "sy",
                                "djshb",
                                "acs"
                            )
                        }, {
                        })
                    val priorityDialog1 = DialogPool.PriorityDialog(
                        dialog, "count_down_rev",
                        fragment.childFragmentManager, 1
                    )
                    // The show callback is empty, so this dialog plays no animation and reports
                    // nothing from it.
                    priorityDialog1.dialogShowCallback = { }
                    DialogPoolManager.create("main").put(priorityDialog1)
                }

                // buriedPointType is set to 4 through apply before the dialog is wrapped under the
                // tag "box".
                3 -> {
                    //开启宝箱的弹框
                    val treasureChestDialog = CurettageTreasureChestDialog(diamond.toDouble(), {
                        AdViewFactory.requestAd("in_bxhd_video")
                            ?.observe(fragment.viewLifecycleOwner) { _: AdInfo? ->
                            }
                    }, {
                        AdViewFactory.requestAd("in_bxhd_chaping")
                            ?.observe(fragment.viewLifecycleOwner) { _: AdInfo? ->
                            }
                    }).apply { buriedPointType = 4 }

                    val dialog = DialogPool.PriorityDialog(
                        treasureChestDialog, "box",
                        fragment.childFragmentManager, 1
                    )
                    dialog.dialogShowCallback = {
                    }
                    DialogPoolManager.create("main").put(dialog)
                    // Unlike the type-1 branches, this show point is reported when the dialog is
                    // queued, not from dialogShowCallback.
                    DataReporter.reportPoint(
                        "sy",
                        "bxhd",
                        "s",
                        "0"
                    )
                }
            }
            //开启红包动画
            fragment.animStart(diamond.toDouble())
        }
    }
}
