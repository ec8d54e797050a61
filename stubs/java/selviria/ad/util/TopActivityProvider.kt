// Stand-in for the selviria ad SDK (selviria.ad.util.TopActivityProvider): the activity on top, as far as the SDK has seen.
package selviria.ad.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the app's activities once [selviria.ad.AdViewFactory.app] is known; an activity an ad is
 * shown in is noted too ([note]), so the first ad already knows its activity.
 */
object TopActivityProvider {

    private var top: WeakReference<Activity>? = null
    private var registered = false

    fun note(activity: Activity) {
        top = WeakReference(activity)
        register()
    }

    fun getTopActivity(): Activity? {
        register()
        return top?.get()?.takeUnless { it.isFinishing || it.isDestroyed }
    }

    fun topActivity(): Activity? = getTopActivity()

    @Synchronized
    private fun register() {
        if (registered) return
        val app = try {
            selviria.ad.AdViewFactory.app
        } catch (e: Exception) {
            return
        }
        registered = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                top = WeakReference(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (top?.get() === activity) top = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
