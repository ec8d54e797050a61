/*
 * Requests the "in_sphb_chaping" ad and shows a successful result in the fragment's root layout;
 * on close it sets isVideoNext to true and refreshes the home view model.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import androidx.lifecycle.Observer
import datareport.DataReporter

class ObserverLambda2(private val outer: TaskListFragmentObserver2) : Function0<Unit> {
    override fun invoke() {
        AdViewFactory.requestAd("in_sphb_chaping")?.observe(outer.fragment.viewLifecycleOwner,
            Observer<AdInfo?> { info ->
                if (info != null && info.success) {
                    val view = AdPoolFactory.loadAd(info, outer.fragment.rootViewLayout)
                    view?.onAdClose {
                        outer.fragment.isVideoNext = true
                        // 刷新数据
                        outer.fragment.homeViewModel.refresh()
                    }
                }
            })
        DataReporter.reporter.report(
            "sy",
            "sphb",
            "js",
            "cs"
        )
    }
}
