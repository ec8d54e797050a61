package com.zm.module.walk.component

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.MyApplication
import com.ys.peaswalk.component.MainFragment
import com.zm.common.router.KueRouter
import com.zm.module.walk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import service.OnBottomNavigationSelected
import standin.Claim
import standin.StandInServer
import testsupport.AppRun

/** The home tab's task list, reached by its bottom tab from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class HomeTaskListTest {

    private fun requests(path: String) = StandInServer.state.log.count { it.path == path }

    @Test
    fun claimsTheServerRefusesLeaveTheTabRunningWithTheRowAsItWas() {
        StandInServer.start()
        StandInServer.reset()
        val now = StandInServer.state.clock.now()
        val account = StandInServer.state.newAccount("home-udi")
        account.claims.add(Claim("redbag001", now, 0))
        // the countdown packet was taken a minute ago, and the day's ten boxes are open
        account.claims.add(Claim("redbag003", now.minusMinutes(1), 5000))
        repeat(10) { account.claims.add(Claim("redbag005", now, 8000)) }
        AppRun.signIn(account)
        // the window shown as the system shows it (Robolectric leaves it hidden, where the box's animation won't play)
        AppRun.start().get().window.decorView.viewRootImpl.dispatchAppVisibility(true)
        AppRun.idle { KueRouter.currentFragment is MainFragment }
        (KueRouter.currentFragment as MainFragment).requireView().findViewById<View>(com.ys.peaswalk.R.id.navigation_0).performClick()
        val main = KueRouter.service("/main/service") as OnBottomNavigationSelected
        AppRun.idle(5000) { (main.getBottomNavigationFragment("/module_walk/index") as? HomeFragment)?.adapter?.data?.size == 4 }
        val home = main.getBottomNavigationFragment("/module_walk/index") as HomeFragment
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
        assertTrue(home.isAdded && !home.isHidden && KueRouter.currentFragment is MainFragment)
    }
}
