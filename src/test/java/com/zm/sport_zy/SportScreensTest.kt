/*
 * Starts the app, waits for the main page, pushes sport routes and reads the resulting screens'
 * texts. The running test writes the step service's day count into its shared preferences and
 * advances the main looper clock. That drives the running screen through start, pause and stop.
 * The rank tests seed accounts with today's steps on a reset StandInServer, then check the title,
 * the three podium slots and the list that begins with the fourth runner.
 */
package com.zm.sport_zy

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ys.peaswalk.component.MainFragment
import com.zm.common.router.KueRouter
import com.zm.sport_zy.fragment.ZyRankListFragment
import com.zm.sport_zy.fragment.v2.RunningFragment
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testsupport.AppRun

/** The sport screens from the start: the running screen's figures from the step service, the rank list. */
@RunWith(RobolectricTestRunner::class)
class SportScreensTest {

    /**
     * The wait for MainFragment comes before the push. The second wait, bounded by 1000, ends once
     * a page other than the main one has a view, and that page's root view is returned.
     */
    private fun open(route: String, params: Map<String, Any?>? = null): View {
        AppRun.start()
        AppRun.idle { KueRouter.currentFragment is MainFragment }
        KueRouter.mLastClickTime = 0
        KueRouter.push(route, params)
        AppRun.idle(1000) { KueRouter.currentFragment?.view != null && KueRouter.currentFragment !is MainFragment }
        return KueRouter.currentFragment!!.requireView()
    }

    /** The day's count of the step service, as its sensor leaves it. */
    private fun serviceSteps(steps: Long) {
        // Stores today's date as yyyy-MM-dd under key day and the count under key steps. commit
        // writes synchronously, so the values are in place before the clock is advanced.
        RuntimeEnvironment.getApplication().getSharedPreferences("today_step_service", 0).edit()
            .putString("day", SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date()))
            .putLong("steps", steps).commit()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Advances the main looper's clock by n seconds, running every task that falls due in that
     * span.
     */
    private fun seconds(n: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n))

    @Test
    fun runningCountsKmTimeAndKcalFromTheStepsTakenWhileRunning() {
        val view = open("/sport_zy/running")
        assertEquals(RunningFragment::class.java, KueRouter.currentFragment!!.javaClass)
        view.findViewById<View>(R.id.running_start).performClick()
        serviceSteps(1000)
        seconds(3)
        // 1000 steps give 0.70 km, which is 0.7 m a step (the same ratio the rank list shows), and
        // 40.0 kcal.
        assertEquals(listOf("0.70", "10", "40.0"), listOf(view.text(R.id.running_long), view.text(R.id.running_time), view.text(R.id.running_kcal)))

        // paused: neither the clock nor the figures move
        view.findViewById<View>(R.id.running_pause).performClick()
        val clock = view.text(R.id.rrf_tv_timeClock)
        // While paused, 3000 steps are written and 3 s pass; the clock text and the distance must
        // stay unchanged.
        serviceSteps(3000)
        seconds(3)
        assertEquals(clock, view.text(R.id.rrf_tv_timeClock))
        assertEquals("0.70", view.text(R.id.running_long))

        view.findViewById<View>(R.id.running_stop).performClick()
        // Stop resets the clock to zero and shows the start button again.
        assertEquals("00:00:00", view.text(R.id.rrf_tv_timeClock))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.running_start).visibility)
    }

    @Test
    fun rankListShowsItsTitleThePodiumAndTheRestFrom4th() {
        StandInServer.start()
        StandInServer.reset()
        val today = StandInServer.state.clock.today()
        // Four accounts run from 9000 down to 3000 steps. The top three fill the podium, and the
        // fourth becomes the list's first row.
        listOf("甲" to 9000L, "乙" to 7000L, "丙" to 5000L, "丁" to 3000L).forEach { (name, steps) ->
            StandInServer.state.newAccount(name).apply { nickName = name; this.steps[today] = steps }
        }
        val view = open("/sport_zy/zy_rank", mapOf("title" to "步数榜"))
        assertEquals(ZyRankListFragment::class.java, KueRouter.currentFragment!!.javaClass)
        AppRun.idle { view.text(R.id.hw_run_name1).isNotEmpty() }
        assertEquals("步数榜", view.text(R.id.name_toolbar))
        assertEquals(listOf("甲", "乙", "丙"), listOf(R.id.hw_run_name1, R.id.hw_run_name2, R.id.hw_run_name3).map { view.text(it) })
        // 9000 steps at 0.7 m a step show as 6.30 km.
        assertEquals("6.30公里", view.text(R.id.hw_run_step1))
        val list = view.findViewById<RecyclerView>(R.id.hw_rank_list)
        // Measuring and laying out the RecyclerView binds its rows. Position 0 then holds the
        // fourth runner, numbered 4, whose 3000 steps read as 2.10 km.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val fourth = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("4", "丁", "2.10公里"), listOf(R.id.hw_rank_num, R.id.hw_rank_name, R.id.hw_rank_step).map { fourth.text(it) })
    }

    @Test
    fun rankListOfTwoLeavesTheThirdPodiumSlotBlank() {
        StandInServer.start()
        StandInServer.reset()
        val today = StandInServer.state.clock.today()
        // Only two accounts are created; destructuring keeps the first one so the test can sign in
        // as it.
        val (first, _) = listOf("甲" to 9000L, "乙" to 7000L).map { (name, steps) ->
            StandInServer.state.newAccount(name).apply { nickName = name; this.steps[today] = steps }
        }
        // signed in as 甲, so no tourist joins the list
        AppRun.signIn(first)
        val view = open("/sport_zy/zy_rank", mapOf("title" to "步数榜"))
        AppRun.idle { view.text(R.id.hw_run_name1).isNotEmpty() }
        // With no third runner, both its name and distance stay empty; 7000 steps read as 4.90 km.
        assertEquals(listOf("甲", "乙", ""), listOf(R.id.hw_run_name1, R.id.hw_run_name2, R.id.hw_run_name3).map { view.text(it) })
        assertEquals(listOf("6.30公里", "4.90公里", ""), listOf(R.id.hw_run_step1, R.id.hw_run_step2, R.id.hw_run_step3).map { view.text(it) })
    }
}
