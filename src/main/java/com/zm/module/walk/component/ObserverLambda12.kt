/*
 * Requests the "in_bxhd_video" ad, shows a successful result in the fragment's root layout and
 * refreshes the home view model when that ad closes.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import androidx.lifecycle.Observer
import datareport.DataReporter

class ObserverLambda12(private val outer: TaskListFragmentObserver2) : Function0<Unit> {
    override fun invoke() {
        // A null from requestAd skips the observer, but the report below is still sent.
        AdViewFactory.requestAd("in_bxhd_video")?.observe(outer.fragment.viewLifecycleOwner,
            Observer<AdInfo?> { info ->
                if (info != null && info.success) {
                    val view = AdPoolFactory.loadAd(info, outer.fragment.rootViewLayout)
                    view?.onAdClose {
                        outer.fragment.homeViewModel.refresh()
                    }
                }
            })
        DataReporter.reporter.reportList(
            "sy",
            "bxhd",
            mutableListOf("cs", "0", "0")
        )
    }
}
