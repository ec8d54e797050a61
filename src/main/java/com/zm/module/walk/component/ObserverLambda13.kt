/*
 * Requests the "in_bxhd_video" ad, places a successful result in the fragment's root layout and
 * refreshes the home view model on close; the report list it sends ends in "1".
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import androidx.lifecycle.Observer
import datareport.DataReporter

class ObserverLambda13(private val outer: TaskListFragmentObserver2) : Function0<Unit> {
    override fun invoke() {
        AdViewFactory.requestAd("in_bxhd_video")?.observe(outer.fragment.viewLifecycleOwner,
            Observer<AdInfo?> { info ->
                if (info != null && info.success) {
                    val view = AdPoolFactory.loadAd(info, outer.fragment.rootViewLayout)
                    view?.onAdClose {
                        // 刷新数据
                        outer.fragment.homeViewModel.refresh()
                    }
                }
            })
        // Sent right after the observer is registered, without waiting for the ad result.
        DataReporter.reporter.reportList(
            "sy",
            "bxhd",
            mutableListOf("cs", "0", "1")
        )
    }
}
