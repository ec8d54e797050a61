/*
 * Builds a fresh TaskListViewModel on every invocation, so it can serve as a lazy initializer.
 */
package com.zm.module.walk.component

import com.zm.module.walk.viewmodeule.TaskListViewModel

internal object TaskListViewModelFactory : Function0<TaskListViewModel> {
    override fun invoke(): TaskListViewModel {
        return TaskListViewModel()
    }

}
