/*
 * Starts the app against a reset StandInServer and a reset ad counter, signs in a new account, and
 * walks the wish feature through the router. The flow covers choosing a wish on the list tab, its
 * progress page, the reward page with its dialog, and the shipping form. Wishes are seeded through
 * WalkPrefs as the list page saves them, so later pages read them back. Claims and addresses are
 * checked on the server's state. The companion's signIn is also called by the feedback and game
 * tests.
 */
package com.zm.module.walk.wish

import ad.AdViewFactory
import ad.MagicAdListener
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zm.common.router.KueRouter
import com.zm.module.walk.R
import com.zm.module.walk.component.CherishedDesireFragment
import com.zm.module.walk.component.CherishedDesireRewardFragment
import com.zm.module.walk.data.CherishedDesire
import com.zm.module.walk.helper.WalkPrefs
import com.zm.module.walk.ui.activity.AddressReportActivity
import com.zm.module.walk.ui.activity.WishRewardActivity
import com.zm.module.walk.ui.dialog.WishRewardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import standin.Account
import standin.StandInServer
import testsupport.AppRun
import tracking.ad.stats.AdStatsStore

/** The wish list, its progress page, the once-a-day reward and the shipping form, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class WishTest {

    private lateinit var activity: android.app.Activity
    private lateinit var account: Account

    @Before
    fun start() {
        StandInServer.start()
        StandInServer.reset()
        // a wish's progress counts the ads shown since install: none yet, whatever earlier tests showed
        AdStatsStore.reset()
        activity = AppRun.start().get()
        account = signIn()
    }

    companion object {
        /** A signed-in user, as the app keeps it after a login. */
        fun signIn(): Account {
            // Creates a new server account and passes it to AppRun.signIn. Callers keep the
            // returned Account to check its claims or cash.
            val account = StandInServer.state.newAccount("wish-test")
            AppRun.signIn(account)
            return account
        }
    }

    /**
     * After the push, waits until the current fragment's tag equals the pushed path and its view
     * exists, so lookups by id hit the new page.
     */
    private fun push(path: String, params: Map<String, Any?>? = null) {
        KueRouter.mLastClickTime = 0
        KueRouter.push(path, params)
        AppRun.idle { KueRouter.currentFragment?.tag == path && KueRouter.currentFragment?.view != null }
    }

    /**
     * Clicks a view on the current router page and idles 500 ms. mLastClickTime is zeroed first,
     * as it is before every push in these tests.
     */
    private fun click(id: Int) {
        KueRouter.mLastClickTime = 0
        KueRouter.currentFragment!!.requireView().findViewById<View>(id).performClick()
        AppRun.idle(500)
    }

    private fun texts() = AppRun.visibleTexts(activity)

    /** A picked wish (as the list page saves it) at [progress] percent. */
    private fun wish(progress: Double) {
        // Seeds wish number 3 with the third list icon. That number comes back later as
        // saved.number, as the reward page's wishCode "3", and as the shipping record's wish. Page
        // tag 1 is what makes the wish tab open the progress page.
        val desire = CherishedDesire(3, R.mipmap.item_list_icon3, "苹果一箱", progress, 10, true)
        WalkPrefs.saveCherishedDesire(Gson().toJson(desire))
        WalkPrefs.savePageTag(1)
    }

    /**
     * Counts the account's server-side claims of one red-packet kind.
     */
    private fun claims(kind: String) = account.claims.count { it.kind == kind }

    @Test
    fun wishListPicksAGiftAndOpensItsProgress() {
        // A withdrawal from another account is put on the server before the tab opens; the barrage
        // is then awaited as started.
        StandInServer.state.recordWithdrawal(StandInServer.state.newAccount("other"), 30, 1, "test", null)
        val page = AppRun.openTab("心愿单") as CherishedDesireFragment
        // Six items in the adapter mark the list as loaded.
        AppRun.idle { page.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 6 }
        // the gallery opens on its third gift
        assertTrue(texts().contains("礼物名称：新疆阿克苏冰糖心红苹果"))
        AppRun.idle { page.barrageView?.isStarted == true }

        click(R.id.cherised_desire_btn)
        AppRun.idle { KueRouter.currentFragment is CherishedDesireRewardFragment }
        assertTrue(KueRouter.currentFragment is CherishedDesireRewardFragment)
        // Choosing saves wish 3 as saved and sets page tag 1; the progress page then shows 0.00%.
        val saved = WalkPrefs.getCherishedDesire()!!
        assertEquals(3, saved.number)
        assertTrue(saved.isSave)
        assertEquals(1, WalkPrefs.getPageTag())
        assertTrue(texts().containsAll(listOf("冰糖心苹果", "0.00%", "加快进度")))
    }

    @Test
    fun wishTabShowsTheChosenWishThenTheListOnceItIsClaimed() {
        val list = AppRun.openTab("心愿单") as CherishedDesireFragment
        AppRun.idle { list.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 6 }
        click(R.id.cherised_desire_btn)
        AppRun.idle { KueRouter.currentFragment is CherishedDesireRewardFragment }
        // Closing the progress page must leave the activity running.
        click(R.id.close_iv)
        assertFalse(activity.isFinishing)
        // enough ad shows fill the chosen wish
        WalkPrefs.saveCherishedDesire(Gson().toJson(WalkPrefs.getCherishedDesire()!!.also { it.progress = 100.0 }))
        AppRun.openTab("首页")
        val progress = AppRun.openTab("心愿单") as CherishedDesireRewardFragment
        assertTrue(texts().contains("领取奖励"))
        progress.requireView().findViewById<View>(R.id.exchange).performClick()
        AppRun.idle { KueRouter.currentFragment is WishRewardActivity }
        val reward = KueRouter.currentFragment as WishRewardActivity
        click(R.id.tv_wish_btn)
        (reward.childFragmentManager.findFragmentByTag("WishRewardDialog") as WishRewardDialog)
            .requireView().findViewById<View>(R.id.fl_config).performClick()
        // A positive reward status marks the claim as done, and the stored wish must then be
        // cleared.
        AppRun.idle { WalkPrefs.getRewardStatus() > 0 }
        assertNull(WalkPrefs.getCherishedDesire())
        // the progress page left in the tab re-reads the wish from its 15 s tip
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        KueRouter.back()
        AppRun.openTab("首页")
        assertTrue(AppRun.openTab("心愿单") is CherishedDesireFragment)
    }

    @Test
    fun progressPageSpeedsUpWithAVideoAndOpensTheRewardWhenFull() {
        // Collects the apo value of every ad action, which identifies the video slot that played.
        val slots = mutableListOf<Any?>()
        AdViewFactory.registerListener(object : MagicAdListener {
            override fun onAction(reMap: Map<String, Any>?) { slots += reMap?.get("apo") }
        })
        wish(40.0)
        push("/module_walk/cherished_desire_reward")
        assertTrue(texts().containsAll(listOf("40.00%", "加快进度")))
        click(R.id.exchange)
        // Below 100 percent, the exchange button plays the in_xyd_video slot instead of opening
        // the reward.
        AppRun.idle { "in_xyd_video" in slots }
        assertTrue("in_xyd_video" in slots)

        // At 100 percent the same button opens the reward page. Going back first makes the next
        // push build a new progress page that reads the new progress.
        wish(100.0)
        KueRouter.back()
        push("/module_walk/cherished_desire_reward")
        assertTrue(texts().contains("领取奖励"))
        click(R.id.exchange)
        AppRun.idle { KueRouter.currentFragment is WishRewardActivity }
        assertEquals("3", (KueRouter.currentFragment as WishRewardActivity).wishCode)
    }

    @Test
    fun cashRewardIsClaimedOnceADay() {
        wish(100.0)
        // Opens the reward page directly with xybm "3", the same number as the seeded wish.
        push("/module_walk/xybmreward", mapOf("xybm" to "3"))
        val page = KueRouter.currentFragment as WishRewardActivity
        click(R.id.tv_wish_btn)
        val dialog = page.childFragmentManager.findFragmentByTag("WishRewardDialog") as WishRewardDialog
        dialog.requireView().findViewById<View>(R.id.fl_config).performClick()
        // The claim must appear as exactly one redbag012 on the server; the page must show it as
        // claimed, and the stored wish must be cleared.
        AppRun.idle { WalkPrefs.getRewardStatus() > 0 }
        assertEquals(1, claims("redbag012"))
        assertTrue(texts().contains("已领取"))
        assertNull(WalkPrefs.getCherishedDesire())

        // leaving the page keeps the reset wish entry (page tag 0)
        KueRouter.back()
        AppRun.idle(500)
        assertEquals(0, WalkPrefs.getPageTag())

        // the same day: only a toast, no second claim; the server refuses one too
        wish(100.0)
        push("/module_walk/xybmreward", mapOf("xybm" to "3"))
        click(R.id.tv_wish_btn)
        assertEquals("今日已领取，请明天再来！", ShadowToast.getTextOfLatestToast())
        assertEquals(1, claims("redbag012"))
        // A synchronous post straight to the claim endpoint checks the refusal on the server side,
        // apart from the page; the expected error code is 2004.
        val again = configs.getHttp(com.zm.common.Kue.kue).post {
            url = "common/redCoin/userGetRedCoin"; data = mapOf("redbagtype" to "redbag012"); synch = true
        }!!
        assertEquals(2004, configs.getErrorCode(again))
    }

    @Test
    fun goodsGoToTheShippingFormWhichChecksThePhone() {
        wish(100.0)
        push("/module_walk/xybmreward", mapOf("xybm" to "3"))
        val page = KueRouter.currentFragment as WishRewardActivity
        click(R.id.tv_wish_btn)
        // mLastClickTime is zeroed before the cancel tap, which routes to the address form.
        KueRouter.mLastClickTime = 0
        (page.childFragmentManager.findFragmentByTag("WishRewardDialog") as WishRewardDialog)
            .requireView().findViewById<View>(R.id.tv_canner).performClick()
        AppRun.idle { KueRouter.currentFragment is AddressReportActivity && KueRouter.currentFragment?.view != null }
        val form = KueRouter.currentFragment!!.requireView()
        form.findViewById<EditText>(R.id.ed_name).setText("张三")
        form.findViewById<EditText>(R.id.ed_address).setText("北京市海淀区")

        // These phones are rejected: one starting with 12, one of ten digits and one of twelve.
        // Each gives the format toast, and no address reaches the server.
        for (bad in listOf("12812345678", "1381234567", "138123456789")) {
            form.findViewById<EditText>(R.id.ed_iphone).setText(bad)
            click(R.id.tv_report)
            assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(StandInServer.state.addresses.isEmpty())

        // An accepted phone returns to the reward page. The server then holds one address record
        // for wish 3, the reward is marked claimed, and the wish button is no longer clickable.
        form.findViewById<EditText>(R.id.ed_iphone).setText("13812345678")
        click(R.id.tv_report)
        AppRun.idle { KueRouter.currentFragment is WishRewardActivity }
        val record = StandInServer.state.addresses.single()
        assertEquals("13812345678", record.phone)
        assertEquals(3, record.wish)
        assertTrue(WalkPrefs.getRewardStatus() > 0)
        assertTrue(texts().contains("已领取"))
        assertFalse(page.wishButton!!.isClickable)
    }
}
