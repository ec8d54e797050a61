/*
 * Refreshes the home view model, which it reaches through three levels of parent references.
 */
package com.zm.module.walk.component

import kotlin.jvm.functions.Function0

internal class TaskListFragmentObserver2Lambda12InnerLambda(val parent: TaskListFragmentObserver2Lambda12Inner) : Function0<Unit> {
    override fun invoke(){
        parent.parent.parent.fragment.homeViewModel.refresh()
    }
}
