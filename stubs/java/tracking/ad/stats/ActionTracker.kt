// Stand-in for the maker's ad-value tracking SDK (tracking.ad.stats.ActionTracker): the ad and withdraw statistics the withdraw/ad policy polls read, computed from AdStatsStore.
package tracking.ad.stats

object ActionTracker {

    /**
     * up: yuan earned since the last withdrawal; upTotal: all yuan earned; upMiddle: median yuan
     * per show; avgEcpm: mean ecpm of the shows; prNum: shows that carried a price; roi: upTotal /
     * withdrawAmount (0 before any withdrawal).
     */
    data class Condition(
        val up: Double,
        val upMiddle: Double,
        val avgEcpm: Double,
        val impressionTotal: Int,
        val payAppIns: Int,
        val withdrawTimes: Int,
        val cpa: Float,
        val upTotal: Double,
        val prNum: Int,
        val withdrawAmount: Double,
        val roi: Double,
        val impressionVideo: Int,
        val impressionChaping: Int,
        val impressionDialog: Int,
        val impressionKaiping: Int
    )

    fun queryCondition(): Condition? {
        val store = AdStatsStore
        val shows = store.impressions()
        val perShow = shows.map { it.ecpm / 1000.0 }.sorted()
        val median = when {
            perShow.isEmpty() -> 0.0
            perShow.size % 2 == 1 -> perShow[perShow.size / 2]
            else -> (perShow[perShow.size / 2 - 1] + perShow[perShow.size / 2]) / 2
        }
        val upTotal = store.upTotal()
        val withdrawAmount = store.withdrawAmount()
        return Condition(
            up = store.up(),
            upMiddle = median,
            avgEcpm = if (shows.isEmpty()) 0.0 else shows.sumOf { it.ecpm } / shows.size,
            impressionTotal = shows.size,
            payAppIns = store.payType,
            withdrawTimes = store.withdrawTimes(),
            cpa = store.cpa,
            upTotal = upTotal,
            prNum = shows.count { it.ecpm > 0 },
            withdrawAmount = withdrawAmount,
            roi = if (withdrawAmount > 0) upTotal / withdrawAmount else 0.0,
            impressionVideo = shows.count { it.type == AdStatsStore.TYPE_VIDEO },
            impressionChaping = shows.count { it.type == AdStatsStore.TYPE_CHAPING },
            impressionDialog = shows.count { it.type == AdStatsStore.TYPE_DIALOG },
            impressionKaiping = shows.count { it.type == AdStatsStore.TYPE_KAIPING }
        )
    }
}
