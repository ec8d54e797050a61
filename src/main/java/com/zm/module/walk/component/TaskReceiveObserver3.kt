/*
 * Reacts to each TaskReceive emission by queuing one TaskVideoReceiveDialogV2 on the "main" dialog
 * pool and starting the red packet animation, without reading dialogType or isVideoNext. Both of
 * its buttons request the in_sphb2_chaping interstitial, load it only when it succeeds, and on
 * close reset fragment.isVideoNext and call addTomorrow; they differ only in the last reported
 * value.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.R
import com.zm.module.walk.data.TaskReceive
import datareport.DataReporter

internal class TaskReceiveObserver3(private val fragment: TaskListFragment) :
    Observer<TaskReceive> {

    override fun onChanged(value: TaskReceive) {
        // A null get_icon ignores the emission: nothing is queued and no animation starts.
        val diamond = value.get_icon
        if (null != diamond) {
            // listener2 takes a View, the shape of a click listener, and is passed as the dialog's
            // first callback; listener1 takes no argument and goes second.
            val listener2 = { _: View ->

                //触发插屏 领取奖励
                AdViewFactory.requestAd("in_sphb2_chaping")
                    ?.observe(fragment.viewLifecycleOwner) { adInfo: AdInfo? ->
                    val ad = adInfo?.takeIf { it.success }?.let { it1 ->
                        AdPoolFactory.loadAd(it1, fragment.rootViewLayout)
                    }
                    // The reset happens only after the ad closes, so a failed load leaves
                    // isVideoNext unchanged.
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
            val listener1 =
                {
                    //触发插屏 领取奖励
                    AdViewFactory.requestAd("in_sphb2_chaping")
                        ?.observe(fragment.viewLifecycleOwner) { adInfo: AdInfo? ->
                            val ad = adInfo?.takeIf { it.success }?.let { it1 ->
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
                        mutableListOf("zk", "cs", "1")
                    )
                }
            val takeMissionVideoReceive = TaskVideoReceiveDialogV2(
                diamond.toDouble(),
                listener2,
                listener1
            )

            val priorityDialog =
                DialogPool.PriorityDialog(
                    takeMissionVideoReceive, "video",
                    fragment.childFragmentManager, 1
                )
            // Reports zk/s when this callback runs, where TaskReceiveObserver2 reports js/s;
            // requireView throws if the fragment's view is gone by then.
            priorityDialog.dialogShowCallback = {
                takeMissionVideoReceive.playAnim(fragment.requireView().findViewById<AppCompatImageView>(R.id.iv_top_redpacket))
                DataReporter.reportPoint(
                    "sy",
                    "sphb",
                    "zk",
                    "s"
                )
            }
            // The animation starts right after enqueueing, independent of the show callback.
            DialogPoolManager.create("main").put(priorityDialog)
            //开启红包动画
            fragment.animStart(diamond.toDouble())

        }
    }
}
