/*
 * Requests a video ad that is observed for the fragment view's lifetime. When a successful ad is
 * loaded and then closed, it sets the video flag, passes the view model's message to
 * setTomorrowInfo and calls addTomorrow(true). The report is logged as soon as the request starts,
 * without waiting for the ad.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo

import androidx.lifecycle.Observer

import datareport.DataReporter

import kotlin.jvm.functions.Function0

internal class TaskListFragmentObserver2Lambda1(val observer2: TaskListFragmentObserver2) : Function0<Unit> {
    override fun invoke() {
        AdViewFactory.requestAd("in_sphb2_video")?.observe(observer2.fragment.viewLifecycleOwner, Observer<AdInfo> { adInfo ->
            if (adInfo != null && adInfo.success) {
                AdPoolFactory.loadAd(adInfo, observer2.fragment.rootViewLayout)?.apply {
                    onAdClose {
                        observer2.fragment.isVideoNext = true
                        observer2.fragment.viewModel.setTomorrowInfo(observer2.fragment.viewModel.message)
                        observer2.fragment.homeViewModel.addTomorrow(true)
                    }
                }
            }
        })
        DataReporter.logList(
            "sy", "sphb", mutableListOf("js", "ck", "1")
        )
    }
}
