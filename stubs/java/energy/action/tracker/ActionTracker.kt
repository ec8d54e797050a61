// Stand-in for the maker's ad-value tracking SDK (energy.action.tracker.ActionTracker): holds the cpa and pay-app values the app sets, gives the energy (znl) progress from the shared AdStatsStore and posts "znl_update" when an ad or a withdrawal changes it.
package energy.action.tracker

import com.jeremyliao.liveeventbus.LiveEventBus
import tracking.ad.stats.AdStatsStore

object ActionTracker {

    init {
        // the SDK tells the app of each new energy progress (a Double, as getProgressRatio)
        AdStatsStore.onUpChanged = {
            getZnlModel()?.let { LiveEventBus.get("znl_update", Double::class.java).post(it.getProgressRatio()) }
        }
    }

    /** Energy toward the next withdrawal: revenue since the last withdrawal over the cpa, at most 1. */
    class ZnlModel(private val progressRatio: Double) {
        fun getProgressRatio(): Double = progressRatio

        override fun toString(): String = "ZnlModel(progressRatio=$progressRatio)"
    }

    fun setCpa(cpa: Float) {
        AdStatsStore.cpa = cpa
    }

    fun setPayType(payType: Int) {
        AdStatsStore.payType = payType
    }

    /** Null until a positive cpa has been set. */
    fun getZnlModel(): ZnlModel? {
        val cpa = AdStatsStore.cpa
        if (cpa <= 0f) return null
        return ZnlModel(minOf(1.0, AdStatsStore.up() / cpa))
    }
}
