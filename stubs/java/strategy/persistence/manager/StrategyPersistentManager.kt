// Stand-in for the maker's ad-value tracking SDK (strategy.persistence.manager.StrategyPersistentManager): the revenue condition read from the shared AdStatsStore.
package strategy.persistence.manager

import tracking.ad.stats.AdStatsStore

object StrategyPersistentManager {

    /**
     * amount: all revenue seen, in 1/100000 yuan (callers divide by 100000); conditionDays: days
     * on which ads were shown.
     */
    class Condition(val amount: Double, val conditionDays: Int)

    fun queryCondition(): Condition =
        Condition(AdStatsStore.upTotal() * 100000, AdStatsStore.activeDays())
}
