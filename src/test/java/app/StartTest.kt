/*
 * Checks that starting the app under Robolectric creates MyApplication, brings the main activity
 * to resumed and routes to MainFragment.
 */
package app

import com.ys.peaswalk.component.MainFragment
import com.zm.common.router.KueRouter
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.AppRun

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsOnTheMainPage() {
        val controller = AppRun.start()
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        // Runs the looper until KueRouter reports MainFragment, so the checks below see the routed
        // page.
        AppRun.idle { KueRouter.currentFragment is MainFragment }
        assertTrue(controller.get().lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))
        assertTrue(KueRouter.currentFragment is MainFragment)
    }
}
