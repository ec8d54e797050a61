package repository

import android.os.SystemClock
import datareport.DataReporter

/** Times how long each page stays shown and reports the stay (ms) when the page ends. */
object PageTrackRepository {

    private val starts = HashMap<String, Long>()

    fun startPage(page: String) {
        starts[page] = SystemClock.elapsedRealtime()
    }

    /** A page that was not started reports nothing. */
    fun endPage(page: String) {
        val start = starts.remove(page) ?: return
        DataReporter.report("page_time", page, (SystemClock.elapsedRealtime() - start).toString())
    }
}
