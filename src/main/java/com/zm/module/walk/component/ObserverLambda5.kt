/*
 * Requests the "in_sphb2_video" ad and shows a successful result in the root layout; on close it
 * sets isVideoNext to false, stores message() as tomorrow info and calls addTomorrow(true).
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import androidx.lifecycle.Observer
import datareport.DataReporter

class ObserverLambda5(private val outer: TaskListFragmentObserver2) : Function0<Unit> {
    override fun invoke() {
        AdViewFactory.requestAd("in_sphb2_video")?.observe(outer.fragment.viewLifecycleOwner,
            Observer<AdInfo?> { info ->
                if (info != null && info.success) {
                    val view = AdPoolFactory.loadAd(info, outer.fragment.rootViewLayout)
                    view?.onAdClose {
                        outer.fragment.isVideoNext = false
                        outer.fragment.viewModel.setTomorrowInfo(outer.fragment.viewModel.message())
                        outer.fragment.homeViewModel.addTomorrow(true)
                    }
                }
            })
        // Sent right after registration, whether or not an ad is returned; the list ends in "1".
        DataReporter.reporter.reportList(
            "sy",
            "sphb",
            mutableListOf("js", "ck", "1")
        )
    }
}
