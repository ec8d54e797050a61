package com.zm.module.walk.component

import ad.AdPoolFactory
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.anythink.core.api.StandInAdNetwork
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.peaswalk.MainActivity
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.getSp
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.R
import com.zm.module.walk.viewmodeule.WalkViewModel
import component.ExchangeDialog
import component.TakeCashQuickDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import service.OnBottomNavigationSelected
import standin.Account
import standin.Claim
import standin.StandInServer
import testsupport.AppRun
import tracking.ad.stats.AdStatsStore

/** Walk page jobs from the start (route /module_walk/walk), and the notification tap, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WalkJobsTest {
    private lateinit var account: Account
    private lateinit var app: ActivityController<MainActivity>

    /** A user whose newcomer coins are taken, so no newcomer dialog heads the "main" pool. */
    private fun openWalk(prepare: (Account) -> Unit = {}): WalkFragment {
        StandInServer.start()
        StandInServer.reset()
        account = StandInServer.state.newAccount("walk-udi")
        account.claims.add(Claim("newcomer_task", StandInServer.state.clock.now(), 0))
        prepare(account)
        AdStatsStore.reset()    // a fresh install has shown no ads: no ad-policy dialog queues ahead
        AppRun.signIn(account)
        app = AppRun.start()
        KueRouter.push("/module_walk/walk")
        AppRun.idle { KueRouter.currentFragment is WalkFragment }
        return KueRouter.currentFragment as WalkFragment
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun requests(path: String) = StandInServer.state.log.count { it.path == path }

    private fun shown(page: WalkFragment, tag: String): Fragment? =
        page.parentFragmentManager.findFragmentByTag(tag)?.takeIf { it.isAdded && it.view != null }

    /** The shown fragment of type [T] in the activity's managers, child managers included. */
    private inline fun <reified T : Fragment> shown(): T? = AppRun.shownIn(app.get().supportFragmentManager, T::class.java) as T?

    @Test
    fun stepsFollowTheStepService() {
        val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensors).addSensor(sensor)
        fun counter(value: Float) = shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensor).setValues(floatArrayOf(value)).setTimestamp(System.nanoTime()).build())
        val page = openWalk()
        AppRun.idle { page.iSportStepInterface != null }
        val steps = page.requireView().findViewById<TextView>(R.id.txt_walk_number)
        val base = Kue.kue.getSp().getLong("InitStep", 0)
        counter(5000f)      // the sensor's count since boot: the day starts here
        counter(5288f)
        AppRun.idle { steps.text.toString() == "${base + 288}" }
        assertEquals("${base + 288}", steps.text.toString())
        counter(6000f)
        AppRun.idle { steps.text.toString() == "${base + 1000}" }
        assertEquals("${base + 1000}", steps.text.toString())
    }

    @Test
    fun aBubbleGivesItsCoinsOnceAndOffersTheDoubleOnce() {
        val page = openWalk()
        var paid = 0
        // two bubbles (positions 1 and 2), each taken and doubled once
        listOf(R.id.view_coin1 to 1, R.id.view_coin2 to 2).forEach { (id, position) ->
            val bubble = page.requireView().findViewById<FloatCoinView>(id)
            val coins = StandInServer.state.rules.bubbleCoinBase + 10 * position
            AppRun.idle { bubble.isVisible && texts(bubble).contains("$coins") }
            assertTrue(texts(bubble).contains("$coins"))
            bubble.performClick()
            AppRun.idle(5000) { account.coin == paid + coins && !bubble.isVisible }
            assertEquals(paid + coins, account.coin)
            assertFalse(bubble.isVisible)
            // the dialog offers the double, which gives the bubble's coins once more
            AppRun.idle(5000) { shown(page, "exchange")?.view?.findViewById<View>(android.R.id.button2) != null }
            val dialog = shown(page, "exchange") as ExchangeDialog
            assertTrue(texts(dialog.view).contains("看视频金币翻倍"))
            dialog.requireView().findViewById<View>(android.R.id.button2).performClick()
            AppRun.idle(5000) { account.coin == paid + 2 * coins }
            paid += 2 * coins
            assertEquals(paid, account.coin)
            // the result shows without a second offer
            AppRun.idle(5000) { texts(shown(page, "exchange")?.view).contains("+${2 * coins}") }
            assertTrue(texts(shown(page, "exchange")!!.view).contains("+${2 * coins}"))
            assertFalse(texts(shown(page, "exchange")!!.view).contains("看视频金币翻倍"))
            shown(page, "exchange")!!.requireView().findViewById<View>(android.R.id.button1).performClick()
            AppRun.idle(1000)
            // a second tap on the taken bubble takes nothing
            bubble.performClick()
            AppRun.idle(1500)
            assertEquals(paid, account.coin)
        }
        assertEquals(4, requests("common/coin/add"))
    }

    @Test
    fun energyBarRisesWithTheVideosWatched() {
        StandInAdNetwork.ecpm = 30.0    // 0.03 yuan a show
        // ads preloaded by earlier tests were priced then: drop them, so every ad loads at this price
        (AdPoolFactory::class.java.getDeclaredField("pool").apply { isAccessible = true }.get(AdPoolFactory) as MutableMap<*, *>).clear()
        try {
            val page = openWalk()
            val bar = page.requireView().findViewById<ProgressBar>(R.id.progress_bar_znl)
            val panel = page.requireView().findViewById<View>(R.id.rl_znl)
            fun videos() = StandInAdNetwork.shown.count { it.topOnPlacementId == "in_kspznl_video" }
            panel.performClick()        // the first tap explains the panel
            val before = videos()
            repeat(2) { n ->
                panel.performClick()    // the next ones play its video
                AppRun.idle(5000) { videos() == before + n + 1 && bar.progress > 0 }
            }
            // the bar holds the energy the ads earned: revenue since the last withdrawal over the cpa, in thousandths
            val energy = (AdStatsStore.up() / AdStatsStore.cpa * 1000).toInt()
            AppRun.idle(3000) { bar.progress == energy }
            assertEquals(energy, bar.progress)
            assertTrue(energy in 101..999)
            assertTrue(page.requireView().findViewById<TextView>(R.id.tv_znl).text.endsWith("次视频即可提现"))
        } finally {
            StandInAdNetwork.ecpm = 0.0
        }
    }

    @Test
    fun newcomerDialogShowsTheServersCoinsThenItsInnerDialog() {
        val page = openWalk { it.claims.clear() }       // the newcomer task still open on the server
        AppRun.idle(6000) { shown(page, "newcomer") != null }
        val dialog = shown(page, "newcomer")!!
        assertEquals(listOf("+100"), texts(dialog.view))
        dialog.requireView().performClick()
        AppRun.idle { shown(page, "newcomer_inner") != null }
        val inner = shown(page, "newcomer_inner")!!
        assertFalse(dialog.isAdded)
        assertTrue(texts(inner.view).contains("+100"))
        inner.requireView().findViewById<View>(android.R.id.button1).performClick()
        AppRun.idle(500)
        assertFalse(inner.isAdded)
    }

    @Test
    fun luckyTurntableCashOffersTheQuickWithdraw() {
        val page = openWalk({ it.newUserCashFen = 88; it.luckyCashFen = 150 })
        AppRun.idle(5000) { shown(page, "takeCashQuickDialog") != null }
        val dialog = shown(page, "takeCashQuickDialog")
        assertTrue(dialog is TakeCashQuickDialog)
        assertTrue(texts(dialog!!.view).contains("1.5元"))
        assertEquals(1, requests("common/lucky_turntable/info"))
    }

    @Test
    fun signInV1TakesTheDayAfterTheVideoAndOnlyOnce() {
        // no new-user cash: the new-user dialog shows on its own and holds back the cash packets
        val page = openWalk()
        page.requireView().findViewById<View>(R.id.ll_sign).performClick()
        AppRun.idle(5000) { (shown(page, "RegisterDialog") as? RegisterDialog)?.let { texts(it.view).contains("立即领取") } == true }
        val dialog = shown(page, "RegisterDialog") as RegisterDialog
        dialog.requireView().findViewById<View>(R.id.tv_sign).performClick()
        AppRun.idle(8000) { account.signDays == 1 && !dialog.isAdded }
        assertEquals(1, account.signDays)
        assertEquals(StandInServer.state.clock.today(), account.lastSignDate)
        assertEquals(10000L, account.claims.filter { it.kind == "sign" }.sumOf { it.units })     // day 1: 0.1 yuan
        assertTrue(page.requireActivity().supportFragmentManager.findFragmentByTag("GetMoneyTipsDialog") is GetMoneyTipsDialog)

        // opened again the same day: "come back tomorrow", and the button signs nothing
        AppRun.idle(2000) { !DialogPoolManager.create("main").isHaveQueueDialog("RegisterDialog") }
        page.requireView().findViewById<View>(R.id.ll_sign).performClick()
        AppRun.idle(5000) { (shown(page, "RegisterDialog") as? RegisterDialog)?.let { it !== dialog && texts(it.view).contains("明天再来") } == true }
        (shown(page, "RegisterDialog") as RegisterDialog).requireView().findViewById<View>(R.id.tv_sign).performClick()
        AppRun.idle(1500)
        assertEquals(1, requests("common/signIn/saveSignIn"))
        assertEquals(1, account.signDays)
    }

    @Test
    fun signInRewardAndTheSevenDayTipsAfterItKeepTheirValuesThroughRotations() {
        val page = openWalk()
        page.requireView().findViewById<View>(R.id.ll_sign).performClick()
        AppRun.idle(5000) { (shown(page, "RegisterDialog") as? RegisterDialog)?.let { texts(it.view).contains("立即领取") } == true }
        (shown(page, "RegisterDialog") as RegisterDialog).requireView().findViewById<View>(R.id.tv_sign).performClick()
        AppRun.idle(8000) { shown<GetMoneyTipsDialog>() != null }
        val reward = shown<GetMoneyTipsDialog>()!!
        assertEquals("0.1元", reward.requireView().findViewById<TextView>(R.id.tv_money).text.toString())
        // turned while the reward shows: the rebuilt one keeps the amount; the old one's 3 s close must not fire
        AppRun.animationsOff()
        app.recreate()
        AppRun.idle { shown<GetMoneyTipsDialog>() != null }
        val rebuiltReward = shown<GetMoneyTipsDialog>()!!
        assertTrue(rebuiltReward !== reward)
        assertEquals("0.1元", rebuiltReward.requireView().findViewById<TextView>(R.id.tv_money).text.toString())
        // the rebuilt reward closes itself after 3 s and hands on to the tips of day 1
        AppRun.idle(8000) { shown<SevenRgsTipsDialog>() != null }
        assertFalse(rebuiltReward.isAdded)
        assertEquals("第1天", shown<SevenRgsTipsDialog>()!!.requireView().findViewById<TextView>(R.id.tv_cur_day).text.toString())
        app.recreate()
        AppRun.idle { shown<SevenRgsTipsDialog>() != null }
        val tips = shown<SevenRgsTipsDialog>()!!
        assertEquals("第1天", tips.requireView().findViewById<TextView>(R.id.tv_cur_day).text.toString())
        tips.requireView().findViewById<View>(R.id.img_close).performClick()
        AppRun.idle(500)
        assertFalse(tips.isAdded)
    }

    @Test
    fun signInV2IsTheDialogTheSignButtonQueuesWhenTheServerSaysSo() {
        val page = openWalk()
        // the page's own sign-version answer at its start (v1) comes first
        val model = ViewModelProviders.of(page).get(WalkViewModel::class.java)
        AppRun.idle { model.getIsUseSignLiveData().value != null }
        // SignDialog can't run past its blank colour literals (Color.parseColor("") where the code
        // hides its strings) once its list arrives: the "main" pool is held (a fresh one nobody
        // started) and the page followed as far as the dialog it queues
        DialogPoolManager.destroy("main")
        StandInServer.state.rules.useV2Sign = true
        page.requireView().findViewById<View>(R.id.ll_sign).performClick()
        val pool = DialogPoolManager.create("main")
        AppRun.idle { pool.isHaveQueueDialog("SignDialog") }
        assertTrue(pool.isHaveQueueDialog("SignDialog"))
        assertTrue(!pool.isHaveQueueDialog("RegisterDialog") && requests("common/signIn/signInList") == 0)
    }

    @Test
    fun notificationTapBringsTheAppBackAtTheHomeTab() {
        StandInServer.start()
        AppRun.start()
        val service = ARouter.getInstance().build("/main/service").navigation() as OnBottomNavigationSelected
        AppRun.idle { service.getBottomNavigationFragment("/module_walk/index")?.isAdded == true }
        service.switchFragment("/module_mine/index")
        AppRun.idle(500)
        assertTrue(service.getBottomNavigationFragment("/module_walk/index")!!.isHidden)
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(app, MyReceiver::class.java))
        AppRun.idle(1000)
        val started = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == MainActivity::class.java.name }
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val home = service.getBottomNavigationFragment("/module_walk/index")
        assertTrue(home is HomeFragment && !home.isHidden)
        assertTrue(service.getBottomNavigationFragment("/module_mine/index")!!.isHidden)
        val nav = (KueRouter.currentFragment as Fragment).requireView()
            .findViewById<BottomNavigationView>(com.ys.peaswalk.R.id.bottom_navigation)
        assertEquals(com.ys.peaswalk.R.id.navigation_0, nav.selectedItemId)

        // a new user's tap (the newcomer notice) goes to the home tab too
        service.switchFragment("/module_mine/index")
        Kue.kue.getSp().edit().putBoolean("NEWCOMER", true).commit()
        app.sendBroadcast(Intent(app, MyReceiver::class.java))
        AppRun.idle(1000)
        assertTrue(!home!!.isHidden && service.getBottomNavigationFragment("/module_mine/index")!!.isHidden)
    }
}
