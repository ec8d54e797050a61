/*
 * Requests an interstitial ad whose observer lives only as long as the fragment's view. A
 * successful ad is loaded into the root layout, and closing it refreshes the home view model and
 * logs a report with value "1".
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo

import androidx.lifecycle.Observer

import datareport.DataReporter

import kotlin.jvm.functions.Function0

internal class TaskListFragmentCountDownClickLambda1(val fragment: TaskListFragment) : Function0<Unit> {
    override fun invoke() {
        AdViewFactory.requestAd("in_djshb_chaping").observe(fragment.viewLifecycleOwner, Observer<AdInfo> { adInfo ->
            if (adInfo != null && adInfo.success) {
                AdPoolFactory.loadAd(adInfo, fragment.rootViewLayout)?.apply {
                    onAdClose {
                        fragment.homeViewModel.refresh()
                        DataReporter.logValue("sy", "djshb", "ncs", "1")
                    }
                }
            }
        })
    }
}
