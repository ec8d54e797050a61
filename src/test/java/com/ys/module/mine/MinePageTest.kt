package com.ys.module.mine

import android.app.Activity
import android.os.Environment
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.mine.adapter.WithDrawAdapter
import androidx.fragment.app.Fragment
import com.ys.module.mine.component.SystemSettingFragment
import com.ys.module.mine.service.QueryBalanceService
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.wish.WishTest
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import service.IQueryBalanceService
import standin.Claim
import standin.StandInServer
import testsupport.AppRun
import java.io.File

/** The mine tab ("/module_mine/index") and its settings page, from the start, for a user holding 1.5 yuan. */
@RunWith(RobolectricTestRunner::class)
class MinePageTest {

    private lateinit var activity: Activity

    @Before
    fun start() {
        StandInServer.start()
        StandInServer.reset()
        // the home tab takes a new user's packet at the start: this user has it already
        WishTest.signIn().apply { cash = 150_000; claims.add(Claim("redbag001", StandInServer.state.clock.now(), 0)) }
        activity = AppRun.start().get()
        mine = AppRun.openTab("我的")
        AppRun.idle { text(R.id.txt_current_money) == "1.5" }
    }

    private lateinit var mine: Fragment
    /** The settings page once pushed over the tabs, else the 我的 tab. */
    private fun page() = (KueRouter.currentFragment as? SystemSettingFragment ?: mine).requireView()
    private fun text(id: Int) = page().findViewById<TextView>(id).text.toString()
    private fun click(id: Int) { KueRouter.mLastClickTime = 0; page().findViewById<View>(id).performClick() }
    private fun queued(tag: String) = DialogPoolManager.create("main").isHaveQueueDialog(tag)

    @Test
    fun minePageShowsTheServerBalanceAndTheTiers() {
        assertEquals("1.5", text(R.id.txt_current_money))
        assertTrue(AppRun.visibleTexts(activity).containsAll(listOf("500元", "300元", "10元", "5元", "1元", "0.3元", "0.1元")))
    }

    @Test
    fun tiersUnlockByBalanceAndTheButtonPicksTheDialog() {
        val top = page().findViewById<RecyclerView>(R.id.rv_tx).adapter as WithDrawAdapter
        val tiers = page().findViewById<RecyclerView>(R.id.rv_vip)
        fun tap(row: Int) { tiers.findViewHolderForAdapterPosition(row)!!.itemView.performClick(); AppRun.idle(200) }

        // no tier chosen: the button does nothing
        click(R.id.ll_tx)
        assertFalse(queued("RandomTakeCashSelectDialog3") || queued("NoWithDrawDialog"))
        tap(1) // 5 yuan is over the balance
        assertEquals("此特权提现档位尚未解锁！", ShadowToast.getTextOfLatestToast())
        top.data[0].isSelected = true
        tap(2) // 1 yuan: the only tier chosen, in both lists
        assertEquals(listOf(false, false, true, false, false), (tiers.adapter as WithDrawAdapter).data.map { it.isSelected })
        assertFalse(top.data.any { it.isSelected })

        click(R.id.ll_tx)
        assertTrue(queued("RandomTakeCashSelectDialog3"))

        // the balance drops below the tier (as a withdrawal posts it): the low-balance dialog instead
        Kue.kue.getSp().edit().putString("user_current_money", "0.5").commit()
        LiveEventBus.get<Any>("user_current_money").post(true)
        AppRun.idle(200)
        click(R.id.ll_tx)
        assertTrue(queued("NoWithDrawDialog"))
    }

    @Test
    fun settingsSaveTheSwitchesAndClearTheCache() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val junk = File(activity.cacheDir, "junk.bin").apply { writeBytes(ByteArray(4096)) }
        click(R.id.iv_setting)
        AppRun.idle { (KueRouter.currentFragment as? SystemSettingFragment)?.view != null && text(R.id.qq_text).isNotEmpty() }
        assertEquals(StandInServer.state.rules.serviceQq, text(R.id.qq_text))
        assertEquals("登录/注册", text(R.id.btn_login))

        click(R.id.checkIn_notification_switch)
        click(R.id.vibrate_switch)
        click(R.id.ring_switch)
        val sp = Kue.kue.getSp()
        assertTrue(sp.getBoolean("push_open", false))
        assertFalse(sp.getBoolean("vibrate_open", true))
        assertFalse(sp.getBoolean("ring_open", true))
        assertFalse(page().findViewById<Switch>(R.id.ring_switch).isChecked)

        click(R.id.clear_cache)
        AppRun.idle { !junk.exists() && text(R.id.cache_text) == "0.00 KB" }
        assertFalse(junk.exists())
        assertEquals("0.00 KB", text(R.id.cache_text))
    }

    @Test
    fun balanceQueryServiceIsProvidedThroughTheRouter() {
        assertTrue(ARouter.getInstance().navigation(IQueryBalanceService::class.java) is QueryBalanceService)
    }
}
