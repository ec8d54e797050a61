/*
 * Handles taps on task list rows by branching on the tapped TaskListEntity's btnType and acting on
 * the owning fragment. Type 0 requests a video ad and updates both view models after the ad
 * closes. Type 1 delegates to the fragment's countdown handler, and type 2 pushes an H5 route that
 * carries the view model's money. Type 3 shows and plays the chest animation. Each handled type
 * logs a report event, and other values do nothing.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo

import android.view.View

import androidx.lifecycle.Observer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zm.module.walk.data.TaskListEntity

import datareport.DataReporter

internal class TaskListFragmentClick1(val fragment: TaskListFragment) : OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The cast throws ClassCastException if the item at position is not a TaskListEntity.
        when ((adapter.getItem(position) as TaskListEntity).btnType) {
            0 -> {
                DataReporter.log("sy", "sphb", "ck")
                //视频播放
                fragment.isVideoNext = true
                fragment.dialogType = 1
                AdViewFactory.requestAd("in_sphb_video")?.observe(fragment.viewLifecycleOwner,
                    Observer<AdInfo> { adInfo ->
                        if (adInfo != null && adInfo.success) {
                            // The close callback is registered only when loadAd returns a non-null
                            // result.
                            AdPoolFactory.loadAd(adInfo, fragment.rootViewLayout)?.apply {
                                onAdClose {
                                    fragment.viewModel.setTomorrowAdd(fragment.viewModel.message)
                                    fragment.homeViewModel.addTomorrow(true)
                                }
                            }
                        }
                    })
            }
            1 -> {
                //倒计时领取
                DataReporter.logValue("sy", "djshb", "ck", "1")
                fragment.countDownClick()
            }
            2 -> {
                fragment.router.push(
                    "/module_walk/home_task_game_h5",
                    mapOf("money" to (fragment.viewModel.money))
                )
                DataReporter.log("sy", "qq", "ck")
            }
            3 -> {
                //打开宝箱
                fragment.dialogType = 3
                fragment.isTaskTreasureChest = true
                fragment.lottieLayout.visibility = View.VISIBLE
                fragment.lottieLayout.playAnimation()
                DataReporter.log("sy", "bxhd", "ck")
            }
        }
    }
}
