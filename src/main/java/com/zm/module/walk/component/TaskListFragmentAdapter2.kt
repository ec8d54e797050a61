/*
 * Supplies a new TaskAdapter each time it is invoked, as a zero-argument factory.
 */
package com.zm.module.walk.component

import com.zm.module.walk.adapter.TaskAdapter

import kotlin.jvm.functions.Function0

internal object TaskListFragmentAdapter2 : Function0<TaskAdapter> {
    override fun invoke(): TaskAdapter {
        return TaskAdapter()
    }

}
