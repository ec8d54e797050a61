// Stand-in for the selviria ad SDK (selviria.ad.AdViewFactory): the application context its loaders fall back to.
package selviria.ad

import android.app.Application
import com.zm.common.Kue

object AdViewFactory {
    /** The app's Application (the SDK is started with the app's context: Kue's). */
    val app: Application
        get() = Kue.kue.context.applicationContext as Application
}
