/*
 * Sets isVideoNext to true, stores the view model's message() as tomorrow info, then calls
 * addTomorrow(true).
 */
package com.zm.module.walk.component

class ObserverLambda7Close(private val outer: ObserverLambda7.Observer) : Function0<Unit> {
    override fun invoke() {
        outer.outer.outer.fragment.isVideoNext = true
        outer.outer.outer.fragment.viewModel.setTomorrowInfo(outer.outer.outer.fragment.viewModel.message())
        outer.outer.outer.fragment.homeViewModel.addTomorrow(true)
    }
}
