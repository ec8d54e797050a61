package com.zm.module.walk.core

import java.util.Locale

/**
 * Step figures shown beside a step count: distance in km (2 decimals), walking time in whole
 * minutes and burnt calories in kcal (1 decimal).
 */
object SportStepJsonUtils {

    /** Metres covered by one step. */
    private const val STRIDE_METRES = 0.7

    /** Steps walked in one minute. */
    private const val STEPS_PER_MINUTE = 100

    /** Kilocalories burnt by one step. */
    private const val KCAL_PER_STEP = 0.04

    @JvmStatic
    fun getDistanceByStep(steps: Long): String =
        String.format(Locale.ROOT, "%.2f", steps.coerceAtLeast(0) * STRIDE_METRES / 1000)

    @JvmStatic
    fun getTimeByStep(steps: Long): String = (steps.coerceAtLeast(0) / STEPS_PER_MINUTE).toString()

    @JvmStatic
    fun getCalorieByStep(steps: Long): String =
        String.format(Locale.ROOT, "%.1f", steps.coerceAtLeast(0) * KCAL_PER_STEP)
}
