/*
 * Tracks the activity last created, started or resumed through the Application's lifecycle
 * callbacks, holding it by a weak reference so the tracker does not keep a finished activity
 * alive. The companion owns the single tracker: init registers it with the Application, and
 * instance(), current() and the property all return that object, which stays null until init runs.
 */
package manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Knows the activity in front. init(app) registers it once, at application start; before that
 * instance is null.
 */
class ForegroundActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        var instance: ForegroundActivityTracker? = null
            private set

        @JvmStatic
        fun instance(): ForegroundActivityTracker? = instance

        @JvmStatic
        fun current(): ForegroundActivityTracker? = instance

        @JvmStatic
        fun init(app: Application) {
            // A second init call is ignored, so the callbacks are never registered twice.
            if (instance == null) {
                instance = ForegroundActivityTracker().also { app.registerActivityLifecycleCallbacks(it) }
            }
        }
    }

    private var current: WeakReference<Activity>? = null

    fun currentActivity(): Activity? = current?.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Clears only when the destroyed activity is the one held, so destroying an older activity
        // behind it leaves the front one in place.
        if (current?.get() === activity) current = null
    }
}
