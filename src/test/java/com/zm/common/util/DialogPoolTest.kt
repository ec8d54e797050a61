/*
 * Tests DialogPool, which shows queued PriorityDialog entries on a fragment manager one at a time,
 * highest priority first. It moves on to the next entry only after the shown one is dismissed.
 * Dialogs can be put before or after start, start may be called again while the pool is running,
 * and after destroy a new start must show dialogs again.
 */
package com.zm.common.util

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Returns a bare View, so the dialog can be shown without any layout resource.
 */
class ContentDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(requireContext())
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogPoolTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Polls in real time, running due main-looper tasks after each 10 ms sleep, and fails with
     * "timed out" after five seconds.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun put(pool: DialogPool, tag: String, priority: Int) = ContentDialog().also {
        pool.put(DialogPool.PriorityDialog(it, tag, activity.supportFragmentManager, priority))
    }

    /** Lets the pool see that the dialog was closed (it checks once a second). */
    private fun close(dialog: DialogFragment) {
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun showsOneDialogAtATimeHighestPriorityFirst() {
        val pool = DialogPool()
        val low = put(pool, "low", 1)
        val high = put(pool, "high", 5)
        val middle = put(pool, "middle", 3)
        // The dialogs were put in the order 1, 5, 3 before starting, so the order they are shown
        // in comes from priority, not insertion.
        pool.start()

        waitUntil { high.isAdded }
        assertFalse(middle.isAdded || low.isAdded)
        close(high)
        waitUntil { middle.isAdded }
        assertFalse(low.isAdded)
        close(middle)
        waitUntil { low.isAdded }
        pool.destroy()
    }

    @Test
    fun restartedOrDestroyedPoolShowsAgainWhenStarted() {
        val pool = DialogPool()
        pool.start()
        val first = put(pool, "first", 0)
        waitUntil { first.isAdded }

        // A second start while a dialog is showing must leave the queue working.
        pool.start()
        val afterRestart = put(pool, "afterRestart", 0)
        close(first)
        waitUntil { afterRestart.isAdded }
        close(afterRestart)

        pool.destroy()
        pool.start()
        val afterDestroy = put(pool, "afterDestroy", 0)
        waitUntil { afterDestroy.isAdded }
        // isAdded alone does not prove the window is up; isShowing checks the dialog's window
        // itself.
        assertTrue(afterDestroy.dialog!!.isShowing)
        pool.destroy()
    }
}
