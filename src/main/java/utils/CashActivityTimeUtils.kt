package utils

/** The cash-activity popup times: WalkTxManager under the name the walk page uses. */
typealias CashActivityTimeUtils = WalkTxManager
