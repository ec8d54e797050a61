// Stand-in for the maker's data-report SDK (datareport.ReportUtils): records launches and the launcher-mode flag in memory, uploads nothing.
package datareport

import java.util.concurrent.CopyOnWriteArrayList

object ReportUtils {

    /** One entry per call: "launch", or "launcherMode=<value>". */
    @JvmField
    val events: MutableList<String> = CopyOnWriteArrayList()

    /** The last value given to [setLauncherMode]; true until the app says otherwise. */
    @Volatile
    var launcherMode: Boolean = true
        private set

    fun reportLaunch() {
        events.add("launch")
    }

    fun setLauncherMode(launcherMode: Boolean) {
        this.launcherMode = launcherMode
        events.add("launcherMode=$launcherMode")
    }
}
