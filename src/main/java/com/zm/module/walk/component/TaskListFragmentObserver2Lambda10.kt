/*
 * Requests a countdown video ad that is observed for the fragment view's lifetime. A successful ad
 * is loaded into the root layout, and closing it refreshes the home view model. The report event
 * is logged at once, not after the ad.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo

import androidx.lifecycle.Observer

import datareport.DataReporter

import kotlin.jvm.functions.Function0

internal class TaskListFragmentObserver2Lambda10(val observer2: TaskListFragmentObserver2) :Function0<Unit> {
    override fun invoke() {
        AdViewFactory.requestAd("in_djshb_video")
            .observe(observer2.fragment.viewLifecycleOwner, Observer<AdInfo> { adInfo ->
                if (adInfo != null && adInfo.success) {
                    AdPoolFactory.loadAd(adInfo, observer2.fragment.rootViewLayout)?.apply {
                        onAdClose {
                            observer2.fragment.homeViewModel.refresh()
                        }
                    }
                }
            })
        DataReporter.log("sy", "djshb", "cs")
    }
}
