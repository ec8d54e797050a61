package com.zm.module.walk.component

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.MyApplication
import com.ys.peaswalk.MainActivity
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.R
import com.zm.module.walk.viewmodeule.TaskPrincipalLineViewModel
import com.zm.module.walk.widget.scratchcard.ScratchCard
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.Account
import standin.Claim
import standin.StandInServer
import testsupport.AppRun
import java.time.Duration

/** The home tab ("/module_walk/index", 首页) reached from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class HomeTabTest {
    private lateinit var account: Account
    private lateinit var app: ActivityController<MainActivity>
    private val today get() = StandInServer.state.clock.today()

    /** Starts the app as a user whose new-user packet is already taken (no packet dialog at the start). */
    private fun openHome(prepare: (Account) -> Unit = {}): HomeFragment {
        StandInServer.start()
        StandInServer.reset()
        account = StandInServer.state.newAccount("home-udi")
        account.claims.add(Claim("redbag001", StandInServer.state.clock.now(), 0))
        prepare(account)
        AppRun.signIn(account)
        app = AppRun.start()
        val home = AppRun.openTab("首页") as HomeFragment
        AppRun.idle(5000) { home.adapter.data.size == 4 }
        return home
    }

    private fun requests(path: String) = StandInServer.state.log.count { it.path == path }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Lets [ms] pass on the main looper's clock. */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The user leaves the app: its activity finishes and is destroyed. */
    private fun leave() {
        app.get().finish()
        app.pause().stop().destroy()
    }

    /** The scratch card of [row] in the home page's scratch list, laid out as on screen. */
    private fun scratchCard(home: HomeFragment, row: Int): ScratchCard {
        val list = home.requireView().findViewById<RecyclerView>(R.id.curettage_rv)
        AppRun.idle { home.curettageAdapter.data.size == 4 && list.findViewHolderForAdapterPosition(row) != null }
        val card = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<ScratchCard>(R.id.scratch_card)
        card.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        card.layout(0, 0, 400, 200)
        return card
    }

    /** A finger rubs across [card], line by line, until it is scratched off. */
    private fun scratch(card: ScratchCard) {
        var y = 10f
        while (card.visibility == View.VISIBLE && y < 200f) {
            val t = SystemClock.uptimeMillis()
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, y, 0))
            var x = 0f
            while (x < 400f) { x += 20f; card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0)) }
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
            y += 30f
        }
    }

    /** The shown fragment of type [T] in the activity's managers, child managers included. */
    private inline fun <reified T : Fragment> shown(): T? = AppRun.shownIn(app.get().supportFragmentManager, T::class.java) as T?

    @Test
    fun homeShowsStepGridAndTaskRows() {
        val home = openHome()
        AppRun.idle(3000) { home.view?.findViewById<RecyclerView>(R.id.rv_change)?.adapter?.itemCount == 5 }
        val grid = home.requireView().findViewById<RecyclerView>(R.id.rv_change)
        assertEquals(5, grid.adapter!!.itemCount)
        assertEquals(4, home.adapter.data.size)
        // a second load replaces the rows instead of appending four more
        home.viewModel.loadDefaultTaskList()
        AppRun.idle(500)
        assertEquals(4, home.adapter.data.size)
    }

    @Test
    fun stepPacketsPayInOrderOnceTheDaysStepsReachTheirCell() {
        val home = openHome()
        val grid = home.requireView().findViewById<RecyclerView>(R.id.rv_change)
        AppRun.idle { grid.findViewHolderForAdapterPosition(4) != null }
        fun tap(cell: Int) = grid.findViewHolderForAdapterPosition(cell)!!.itemView.performClick()

        // no steps saved today: the server refuses 66步
        tap(0)
        AppRun.idle { ShadowToast.getTextOfLatestToast() == "今日步数未满66步" }
        assertEquals("今日步数未满66步", ShadowToast.getTextOfLatestToast())
        assertEquals(0, home.stepRedPakcetCount)
        assertEquals(0L, account.cash)

        account.steps[today] = 70L      // as the app's step upload saves them
        tap(0)
        AppRun.idle { home.stepRedPakcetCount == 1 }
        assertEquals(1, account.claimsToday("redbag006", today))
        assertEquals(5000L, account.cash)
        assertEquals("+ 0.05", home.requireView().text(R.id.add_species_tv))
        assertEquals(1, Kue.kue.getSp().getInt("StepRedPakcetCount", 0))

        // the claimed cell, a cell out of turn and the last cell claim nothing
        tap(0)
        assertEquals("今天已经领过了！", ShadowToast.getTextOfLatestToast())
        tap(2)
        assertEquals("请先领取前面的奖励！", ShadowToast.getTextOfLatestToast())
        tap(4)
        assertEquals("明日再来领取吧", ShadowToast.getTextOfLatestToast())
        // 188步 waits for 188 steps
        tap(1)
        AppRun.idle { ShadowToast.getTextOfLatestToast() == "今日步数未满188步" }
        assertEquals("今日步数未满188步", ShadowToast.getTextOfLatestToast())
        assertEquals(1, home.stepRedPakcetCount)
        assertEquals(1, account.claimsToday("redbag006", today))

        // with 188步 claimed too, the first cell is still one already claimed
        account.steps[today] = 200L
        tap(1)
        AppRun.idle { home.stepRedPakcetCount == 2 }
        assertEquals(2, account.claimsToday("redbag006", today))
        tap(0)
        assertEquals("今天已经领过了！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun countdownPacketClaimsOnTheTapNotWhenItsDialogClosesItself() {
        val home = openHome()
        // the first countdown runs from 0: it has ended, so a tap claims at once
        AppRun.idle { home.isCountDownEnd }
        val countdown = home.requireView().findViewById<View>(R.id.cl_countdown)
        countdown.performClick()
        AppRun.idle { account.claimsToday("redbag003", today) == 1 && !home.isCountDownEnd }
        assertEquals(1, account.claimsToday("redbag003", today))
        // the claim restarts the ring with the server's countdown
        assertFalse(home.isCountDownEnd)

        // while it runs, a tap queues the countdown dialog in "main"; its auto-close asks too, and the server refuses
        countdown.performClick()
        AppRun.idle(8000) { home.childFragmentManager.findFragmentByTag("count_down") is CountDownReceiveDialog }
        assertTrue(home.childFragmentManager.findFragmentByTag("count_down") is CountDownReceiveDialog)
        AppRun.idle(8000) { home.childFragmentManager.findFragmentByTag("count_down") == null }
        AppRun.idle(500)
        assertEquals(2, requests("common/redCoin/userGetRedCoin"))
        assertEquals(1, account.claimsToday("redbag003", today))
    }

    @Test
    fun scratchingAFreeCardPaysItRedrawsThatRowAndItsPrizeOutlastsARotation() {
        val home = openHome()
        val row = 3     // the day's cards: free, video, box, free
        val card = scratchCard(home, row)
        val redrawn = mutableListOf<Int>()
        home.curettageAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { redrawn += positionStart }
        })
        scratch(card)
        // the scratched row (not the last clicked one) is marked won and redrawn
        assertEquals(listOf(row), redrawn)
        assertEquals(3, home.curettageAdapter.data[row].localStatus)
        AppRun.idle { home.childFragmentManager.findFragmentByTag("free") is CurettageReceiveDialog }
        assertEquals(1, account.claimsToday("scratch:free", today))
        assertEquals(3000L, account.cash)
        assertTrue(home.childFragmentManager.findFragmentByTag("free") is CurettageReceiveDialog)
        val prize = shown<CurettageReceiveDialog>()!!
        assertEquals("0.03", prize.requireView().text(R.id.money_tv))
        // turned while the prize shows: the rebuilt one keeps the amount
        AppRun.animationsOff()
        app.recreate()
        AppRun.idle { shown<CurettageReceiveDialog>() != null }
        val rebuilt = shown<CurettageReceiveDialog>()!!
        assertTrue(rebuilt !== prize)
        assertEquals("0.03", rebuilt.requireView().text(R.id.money_tv))
        // past the old prize's 3 s close, which must not fire; the rebuilt one closes itself
        AppRun.idle(8000) { !rebuilt.isAdded }
        assertFalse(rebuilt.isAdded)
    }

    @Test
    fun leavingWhileAScratchedBoxCardOpensEndsQuietly() {
        val home = openHome()
        // the window shown as the system shows it, for the box's animation to play
        home.requireActivity().window.decorView.viewRootImpl.dispatchAppVisibility(true)
        val row = 2
        val list = home.requireView().findViewById<RecyclerView>(R.id.curettage_rv)
        AppRun.idle { home.curettageAdapter.data.size == 4 && list.findViewHolderForAdapterPosition(row) != null }
        // the box opens its animation, pays its prize and unlocks the card under it; the user closes the prize
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        AppRun.idle(8000) { (home.childFragmentManager.findFragmentByTag("box") as? CurettageTreasureChestDialog)?.view != null }
        assertEquals(1, account.claimsToday("scratch:box", today))
        assertEquals(2, home.curettageAdapter.data[row].openStatus)
        home.childFragmentManager.findFragmentByTag("box")!!.requireView().findViewById<View>(R.id.iv_close).performClick()
        AppRun.idle(1500)
        scratch(scratchCard(home, row))
        assertEquals(3, home.curettageAdapter.data[row].localStatus)
        // the prize dialog follows 2 s after the scratch; the user has left by then
        leave()
        pass(2500)
        assertFalse(home.isAdded)
    }

    @Test
    fun tomorrowPacketIsTakenTheNextDayAndFilledAfterItsDialog() {
        val home = openHome { it.tomorrowPots[StandInServer.state.clock.today().minusDays(1)] = 40000L }
        val view = home.requireView()
        AppRun.idle { view.text(R.id.tv_torrow_get) == "可领取" }
        assertEquals("可领取", view.text(R.id.tv_torrow_get))

        view.findViewById<View>(R.id.cl_tomorrow_redpacket).performClick()
        AppRun.idle { account.cash == 40000L && view.text(R.id.tv_torrow_get) == "明日领" }
        assertEquals(40000L, account.cash)
        assertTrue(account.tomorrowPots.keys.none { it < today })
        assertEquals("明日领", view.text(R.id.tv_torrow_get))

        // not receivable now: the tap queues the tomorrow dialog; once it closes, an ad fills today's pot
        val adds = account.claimsToday("tomorrow_add", today)
        view.findViewById<View>(R.id.cl_tomorrow_redpacket).performClick()
        AppRun.idle(8000) { home.childFragmentManager.findFragmentByTag("tomorrowGetDialog") is TomorrowGetDialog }
        assertTrue(home.childFragmentManager.findFragmentByTag("tomorrowGetDialog") is TomorrowGetDialog)
        AppRun.idle(8000) { account.claimsToday("tomorrow_add", today) > adds }
        assertTrue(account.claimsToday("tomorrow_add", today) > adds)
        AppRun.idle { view.text(R.id.tv_tomorrow_amount) == String.format("%.2f", (account.tomorrowPots[today] ?: 0L) / 100000.0) }
        assertEquals(String.format("%.2f", account.tomorrowPots[today]!! / 100000.0), view.text(R.id.tv_tomorrow_amount))
    }

    @Test
    fun leavingWhileTheTomorrowDialogCountsDownEndsQuietly() {
        val home = openHome()
        home.requireView().findViewById<View>(R.id.cl_tomorrow_redpacket).performClick()
        AppRun.idle(8000) { (home.childFragmentManager.findFragmentByTag("tomorrowGetDialog") as? TomorrowGetDialog)?.view != null }
        val dialog = home.childFragmentManager.findFragmentByTag("tomorrowGetDialog") as TomorrowGetDialog
        leave()
        // its 4 s countdown would tick on
        pass(2000)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun mainLineTaskCountsEachRewardedVideoUpToItsDialog() {
        val home = openHome { it.claims.add(Claim("redbag002", StandInServer.state.clock.now(), 0)) }
        AppRun.idle(5000) { home.taskProgressTv.text.toString() == "0/6" }
        assertEquals("看满6个视频领现金红包", home.taskPrincipalLineDes.text.toString())
        val tasks = home.recyclerView!!
        // the task list's first row plays a rewarded video; each one watched to its end counts once
        for (watched in 1..5) {
            tasks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppRun.idle { home.taskProgressTv.text.toString() == "$watched/6" }
            assertEquals("$watched/6", home.taskProgressTv.text.toString())
        }
        tasks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppRun.idle { DialogPoolManager.create("main").isHaveQueueDialog("TaskPrincipalLineDialog") }
        assertTrue(DialogPoolManager.create("main").isHaveQueueDialog("TaskPrincipalLineDialog"))
    }

    @Test
    fun mainLineRewardDialogKeepsItsAmountThroughARotation() {
        val home = openHome { it.claims.add(Claim("redbag002", StandInServer.state.clock.now(), 0)) }
        AppRun.idle(5000) { home.taskProgressTv.text.toString() == "0/6" }
        for (watched in 1..6) {
            home.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppRun.idle { home.taskProgressTv.text.toString() == "$watched/6" || shown<TaskPrincipalLineDialog>() != null }
        }
        AppRun.idle(8000) { shown<TaskPrincipalLineDialog>() != null }
        val amount = shown<TaskPrincipalLineDialog>()!!.requireView().text(R.id.tv_top_sum)
        assertEquals("现金红包入账+0.3元", amount)
        app.recreate()
        AppRun.idle { shown<TaskPrincipalLineDialog>() != null }
        val rebuilt = shown<TaskPrincipalLineDialog>()!!
        assertEquals(amount, rebuilt.requireView().text(R.id.tv_top_sum))
        rebuilt.requireView().findViewById<View>(R.id.close_image).performClick()
        AppRun.idle(500)
        assertFalse(rebuilt.isAdded)
    }

    @Test
    fun mainLineTasksAreTheActiveDaysOnesOrTheFallback() {
        openHome()
        val vm = TaskPrincipalLineViewModel()
        vm.loadTaskConfig()
        AppRun.idle(5000) { vm.taskConfigList.value != null }
        val tasks = vm.taskConfigList.value!!
        assertTrue(tasks.isNotEmpty())
        // every kept task is for the user's active day count or for any day (1000001)
        assertTrue(tasks.all { it.active_days == vm.activeDays || it.active_days == 1000001 })

        // with the server gone, the retries end in today's cached list
        System.setProperty("api.base", "http://127.0.0.1:1/")
        try {
            val offline = TaskPrincipalLineViewModel()
            offline.loadTaskConfig()
            AppRun.idle(8000) { offline.taskConfigList.value != null }
            assertEquals(tasks.map { it.task_number }, offline.taskConfigList.value!!.map { it.task_number })
            offline.clear()
            val fresh = TaskPrincipalLineViewModel()
            fresh.loadTaskConfig()
            AppRun.idle(8000) { fresh.taskConfigList.value != null }
            assertEquals(listOf("9999"), fresh.taskConfigList.value!!.map { it.task_number })
        } finally {
            System.setProperty("api.base", standin.StandInServer.baseUrl!!)
        }
    }

    @Test
    fun claimsTheServerRefusesLeaveTheTabRunningWithTheRowAsItWas() {
        val home = openHome {
            // the countdown packet was taken a minute ago, and the day's ten boxes are open
            val now = StandInServer.state.clock.now()
            it.claims.add(Claim("redbag003", now.minusMinutes(1), 5000))
            repeat(10) { _ -> it.claims.add(Claim("redbag005", now, 8000)) }
        }
        // the window shown as the system shows it (Robolectric leaves it hidden, where the box's animation won't play)
        home.requireActivity().window.decorView.viewRootImpl.dispatchAppVisibility(true)
        // a new start's countdown runs from 0, so the tap asks at once: the server still counts
        AppRun.idle { home.isCountDownEnd }
        val rows = home.adapter.data
        val countdownRow = rows[1].copy()
        home.requireView().findViewById<View>(R.id.cl_countdown).performClick()
        AppRun.idle { requests("common/redCoin/userGetRedCoin") == 1 }
        AppRun.idle(500)
        assertEquals("倒计时还未结束", ShadowToast.getTextOfLatestToast())
        assertTrue(home.isCountDownEnd)
        assertTrue(rows === home.adapter.data)
        assertEquals(countdownRow, rows[1])

        // the eleventh box opens its animation, then the claim is refused
        val list = home.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        AppRun.idle { list.findViewHolderForAdapterPosition(3) != null }
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        AppRun.idle(8000) { requests("common/redCoin/userGetRedCoin") == 2 }
        AppRun.idle(500)
        assertEquals("今日该红包已领完", ShadowToast.getTextOfLatestToast())
        assertEquals(countdownRow, rows[1])
        assertEquals(10, account.claimsToday("redbag005", StandInServer.state.clock.today()))
        assertTrue(home.isAdded && !home.isHidden && KueRouter.currentFragment is com.ys.peaswalk.component.MainFragment)
    }

    @Test
    fun wishDialogOfTheDaysSecondVisitSurvivesARotationAndItsButtonClosesIt() {
        openHome()
        leave()
        // back the same day with no wish chosen: the home tab asks for one
        openHome()
        AppRun.idle(8000) { shown<CherishedDesireDialog>() != null }
        assertTrue(shown<CherishedDesireDialog>() != null)
        app.recreate()
        AppRun.idle { shown<CherishedDesireDialog>() != null }
        val rebuilt = shown<CherishedDesireDialog>()!!
        rebuilt.requireView().findViewById<View>(R.id.close).performClick()
        AppRun.idle(500)
        assertFalse(rebuilt.isAdded)
    }
}
