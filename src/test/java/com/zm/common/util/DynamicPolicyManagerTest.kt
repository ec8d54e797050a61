/*
 * Checks DynamicPolicyManager.getPolicyInfo, which turns a user's stats into a withdraw policy or
 * null, and the dtzj/sc event it reports. The up value picks the amount tier. With no earlier
 * withdrawals, 0.13 gives notice withdraw_dialog_003 and 0.1; 0.37 gives 0.3, and 0.36 gives 0.2.
 */
package com.zm.common.util

import android.app.Application
import com.android.sdk.report.BaseReportSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynamicPolicyManagerTest {

    /**
     * Only up, withdraw_times and uid vary; the other stats are fixed.
     */
    private fun stats(up: String, withdrawTimes: String, uid: String) = mapOf(
        "up" to up, "avg_ecpm" to "0.3", "impression_total" to "4", "pay_app_ins" to "1",
        "withdraw_times" to withdrawTimes, "uid" to uid
    )

    @Test
    fun withdrawPolicyPicksNoticeByStats() {
        val first = DynamicPolicyManager.getPolicyInfo(stats("0.13", "0", "12"))!!
        assertEquals("withdraw_dialog_003", first.notice_type)
        assertEquals(1, first.withdraw_allow)
        assertEquals(0.1, first.withdraw_amount, 1e-9)
        val sc = BaseReportSDK.events.last { it.group == "dtzj" && it.sub == "sc" }
        // The values at indexes 4 and 5 equal the avg_ecpm and withdraw_times that were passed in.
        assertEquals(listOf("0.3", "0"), sc.values!!.subList(4, 6))

        assertEquals(0.3, DynamicPolicyManager.getPolicyInfo(stats("0.37", "2", "13"))!!.withdraw_amount, 1e-9)
        // exactly at the 0.36 threshold is not above it: the 0.2 tier
        assertEquals(0.2, DynamicPolicyManager.getPolicyInfo(stats("0.36", "2", "13"))!!.withdraw_amount, 1e-9)
        // not earned enough yet; a map without pay_app_ins gets nothing either
        assertNull(DynamicPolicyManager.getPolicyInfo(stats("0.05", "2", "12")))
        // Subtracting the key drops pay_app_ins while keeping a high up of 0.5.
        assertNull(DynamicPolicyManager.getPolicyInfo(stats("0.5", "0", "12") - "pay_app_ins"))
    }
}
