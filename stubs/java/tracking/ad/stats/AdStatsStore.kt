// Stand-in state for the maker's ad-value tracking SDK (the ActionTracker / StrategyPersistentManager classes in tracking.ad.stats, lib.stats.store, strategy.*, energy.action.tracker, cash.stats.track, stats.user.tracker, analytics.*, feature.*, f.a.b): one in-memory store they all read and write.
package tracking.ad.stats

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * What the tracking SDK has seen in this process: every ad shown (fed by the com.anythink stand-in,
 * with the ecpm the ad network priced it at), every successful withdrawal the app reports, and the
 * cpa and pay-app values the app sets. Nothing is kept across restarts and nothing is uploaded.
 *
 * Money: ecpm is yuan per 1000 shows, so one show earns ecpm / 1000 yuan.
 */
object AdStatsStore {

    const val TYPE_VIDEO = "video"
    const val TYPE_CHAPING = "chaping"
    const val TYPE_DIALOG = "dialog"
    const val TYPE_KAIPING = "kaiping"

    data class Impression(val type: String, val ecpm: Double, val day: String)

    data class Withdraw(val cents: Int, val day: String)

    private val impressions = ArrayList<Impression>()
    private val withdraws = ArrayList<Withdraw>()

    /** Revenue (yuan) earned since the last successful withdrawal. */
    private var upSinceWithdraw = 0.0

    @Volatile
    var cpa: Float = 0f

    @Volatile
    var payType: Int = 0

    /** Told after each show or withdrawal that changes the revenue since the last withdrawal. */
    @Volatile
    var onUpChanged: (() -> Unit)? = null

    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    @Synchronized
    fun recordImpression(type: String, ecpm: Double) {
        impressions.add(Impression(type, ecpm, today()))
        upSinceWithdraw += ecpm / 1000.0
        if (ecpm != 0.0) onUpChanged?.invoke()
    }

    @Synchronized
    fun recordWithdraw(cents: Int) {
        withdraws.add(Withdraw(cents, today()))
        val changed = upSinceWithdraw != 0.0
        upSinceWithdraw = 0.0
        if (changed) onUpChanged?.invoke()
    }

    @Synchronized
    fun impressions(): List<Impression> = ArrayList(impressions)

    @Synchronized
    fun withdraws(): List<Withdraw> = ArrayList(withdraws)

    /** Revenue since the last withdrawal, yuan. */
    @Synchronized
    fun up(): Double = upSinceWithdraw

    /** All revenue seen, yuan. */
    @Synchronized
    fun upTotal(): Double = impressions.sumOf { it.ecpm / 1000.0 }

    @Synchronized
    fun withdrawTimes(): Int = withdraws.size

    /** All withdrawn, yuan. */
    @Synchronized
    fun withdrawAmount(): Double = withdraws.sumOf { it.cents } / 100.0

    /** Days on which at least one ad was shown. */
    @Synchronized
    fun activeDays(): Int = impressions.map { it.day }.distinct().size

    /** Clears everything (for tests). */
    @Synchronized
    fun reset() {
        impressions.clear()
        withdraws.clear()
        upSinceWithdraw = 0.0
        cpa = 0f
        payType = 0
    }
}
