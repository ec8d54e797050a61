package com.zm.module.walk.manager

import ad.AdPoolFactory
import ad.AdViewFactory
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.zm.dync.policy.DynamicPolicySetting
import com.anythink.core.api.StandInAdNetwork
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.R
import com.zm.module.walk.component.WalkFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import testsupport.AppRun
import tracking.ad.stats.AdStatsStore

/** The walk page's withdraw poll: the top bar countdown and the policy's withdraw notice. */
@RunWith(RobolectricTestRunner::class)
class PolicyDialogDispatcherTest {
    private lateinit var container: ViewGroup
    private var walk: Fragment? = null

    @Before
    fun setUp() {
        StandInServer.start()
        StandInServer.reset()
        val account = StandInServer.state.newAccount("policy-udi")
        account.newUserCashFen = 88
        AppRun.signIn(account, member = 1)
    }

    /** Starts with every ad shown paying [ecpm] yuan per 1000 shows, counting from the start on. */
    private fun start(ecpm: Double) {
        StandInAdNetwork.ecpm = ecpm
        // ads preloaded by earlier tests were priced then: drop them, so every ad loads at [ecpm]
        (AdPoolFactory::class.java.getDeclaredField("pool").apply { isAccessible = true }.get(AdPoolFactory) as MutableMap<*, *>).clear()
        container = AppRun.start().get().findViewById(android.R.id.content)
        AdStatsStore.reset()
    }

    @After
    fun tearDown() {
        StandInAdNetwork.ecpm = 0.0
        DynamicPolicySetting.answer = null
        AdStatsStore.reset()
    }

    private fun showVideos(n: Int) {
        repeat(n) {
            AdViewFactory.requestAd("in_lq_video").observeForever { AdPoolFactory.loadAd(it, container) }
            AppRun.idle(300)
        }
    }

    private fun openWalk(): View {
        KueRouter.mLastClickTime = 0
        KueRouter.push("/module_walk/walk")
        AppRun.idle { KueRouter.currentFragment.let { it is WalkFragment && it !== walk && it.view != null } }
        assertTrue(KueRouter.currentFragment.let { it is WalkFragment && it !== walk })
        walk = KueRouter.currentFragment
        AppRun.idle(300)
        return walk!!.requireView()
    }

    @Test
    fun topBarCountsDownAsVideosShow() {
        // every show pays 5 yuan per 1000: one show takes a tenth off the count (4 before any)
        start(5.0)
        showVideos(1)
        var page = openWalk()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.fl_top).visibility)
        assertEquals("距离提现还剩：3次广告展示", page.findViewById<TextView>(R.id.tv_number).text.toString())
        showVideos(10)
        page = openWalk()
        assertEquals("距离提现还剩：2次广告展示", page.findViewById<TextView>(R.id.tv_number).text.toString())
    }

    @Test
    fun withdrawNoticeOnlyWhenThePolicyAllowsIt() {
        // 0.15 yuan earned and no withdrawal yet: the local policy offers the first 0.1 yuan
        start(150.0)
        showVideos(1)
        DynamicPolicySetting.answer = """{"id":11,"withdraw_allow":0,"withdraw_amount":0.1,"notice_type":"withdraw_dialog_003"}"""
        openWalk()
        AppRun.idle(1000)
        val pool = DialogPoolManager.create("main")
        assertFalse(pool.isHaveQueueDialog("RandomTakeCashSelectDialog3"))

        DynamicPolicySetting.answer = null
        openWalk()
        AppRun.idle { pool.isHaveQueueDialog("RandomTakeCashSelectDialog3") }
        assertTrue(pool.isHaveQueueDialog("RandomTakeCashSelectDialog3"))
    }
}
