package com.zm.module.walk.component

/** Holder of the box-reward ad step; reaches the fragment through [parent]. */
internal class TaskListFragmentObserver2Lambda12(val parent: TaskListFragmentObserver2)

/** Inner step of [TaskListFragmentObserver2Lambda12] ([TaskListFragmentObserver2Lambda12InnerLambda] refreshes after the ad). */
internal class TaskListFragmentObserver2Lambda12Inner(val parent: TaskListFragmentObserver2Lambda12)
