/*
 * When the observed value is a positive Int, calls the fragment's cherishedDesire(true) 1200 ms
 * later on the current thread's looper.
 */
package com.zm.module.walk.component

import android.os.Handler
import androidx.lifecycle.Observer

internal class TaskListFragmentObserver6(private val fragment: TaskListFragment) : Observer<Any> {
    override fun onChanged(t: Any) {
        // The cast throws if the value is not an Int. Zero and negative values do nothing.
        if (t as Int > 0) {
            Handler().postDelayed({
                fragment.cherishedDesire(true)
            }, 1200)
        }
    }
}
