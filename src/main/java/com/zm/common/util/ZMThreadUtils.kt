/*
 * Runs delayed work off the calling thread on one shared scheduler.
 */
package com.zm.common.util

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object ZMThreadUtils {
    /**
     * A single daemon thread runs tasks one at a time, in order of due time, and does not keep the
     * process alive.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "ZMThreadUtils").apply { isDaemon = true }
    }

    /** Runs [task] on a background thread after [delayMillis]. */
    fun runDelayInSubThread(delayMillis: Long, task: () -> Unit) {
        executor.schedule(Runnable { task() }, delayMillis, TimeUnit.MILLISECONDS)
    }
}
