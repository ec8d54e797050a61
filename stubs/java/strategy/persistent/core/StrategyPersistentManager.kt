// Stand-in for the maker's ad-value tracking SDK (strategy.persistent.core.StrategyPersistentManager): the revenue condition read from the shared AdStatsStore.
package strategy.persistent.core

import tracking.ad.stats.AdStatsStore

object StrategyPersistentManager {

    /** money: all revenue seen, in 1/100000 yuan (callers divide by 100000). */
    class Condition(val money: Double)

    fun queryCondition(): Condition = Condition(AdStatsStore.upTotal() * 100000)
}
