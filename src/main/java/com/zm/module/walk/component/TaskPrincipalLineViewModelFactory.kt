/*
 * Builds a fresh TaskPrincipalLineViewModel on every invocation. The fragment passes it to lazy to
 * create its view model.
 */
package com.zm.module.walk.component

import com.zm.module.walk.viewmodeule.TaskPrincipalLineViewModel

internal object TaskPrincipalLineViewModelFactory : Function0<TaskPrincipalLineViewModel> {
    override fun invoke(): TaskPrincipalLineViewModel {
        return TaskPrincipalLineViewModel()
    }
}
