package app

import android.app.Activity
import com.zm.common.router.KueRouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppRun

/**
 * The start command (README): starts MyApplication and MainActivity against the stand-in server, pushes
 * the optional route (-Droute=/path) through KueRouter, and prints the texts of the screen it reaches;
 * a route that starts an activity prints that activity's screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartRun {
    @Test
    fun run() {
        var activity: Activity = AppRun.start().get()
        var screen = { KueRouter.currentFragment?.javaClass?.name ?: activity.javaClass.name }
        System.getProperty("route")?.takeIf { it.isNotBlank() }?.let {
            while (shadowOf(activity).nextStartedActivity != null) Unit
            KueRouter.push(it)
            AppRun.idle()
            shadowOf(activity).nextStartedActivity?.let { started ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(started.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, started).setup().get()
                AppRun.idle()
                screen = { activity.javaClass.name }
            }
        }
        println("== screen: ${screen()}")
        AppRun.visibleTexts(activity).forEach { println(it) }
    }
}
