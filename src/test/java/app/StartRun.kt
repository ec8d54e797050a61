package app

import com.zm.common.router.KueRouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppRun

/**
 * The start command (README): starts MyApplication and MainActivity against the stand-in server, pushes
 * the optional route (-Droute=/path) through KueRouter, and prints the texts of the screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class StartRun {
    @Test
    fun run() {
        val activity = AppRun.start().get()
        System.getProperty("route")?.takeIf { it.isNotBlank() }?.let {
            KueRouter.push(it)
            AppRun.idle()
        }
        println("== screen: ${KueRouter.currentFragment?.javaClass?.name ?: activity.javaClass.name}")
        AppRun.visibleTexts(activity).forEach { println(it) }
    }
}
