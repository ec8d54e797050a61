package com.zm.module.walk.component

/**
 * The task list's receive-result context that the row-reward lambdas (ObserverLambda2-6, 12-14,
 * TaskListFragmentObserver2Lambda1/10/11) close over: they reach the fragment through it.
 */
class TaskListFragmentObserver2(val fragment: TaskListFragment)
