package component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.zm.dync.policy.DynamicPolicySetting
import com.anythink.core.api.StandInAdNetwork
import com.robinhood.ticker.TickerView
import com.ys.module.mine.component.SystemSettingFragment
import com.ys.module.mine.service.MineService
import com.ys.peaswalk.MainActivity
import com.ys.peaswalk.component.KsVideoFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.libSettings.R
import com.zm.module.walk.component.WalkFragment
import configs.Constants
import configs.sp
import helpers.RequestThrottle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import service.IMineService
import service.OnBottomNavigationSelected
import standin.Account
import standin.Money
import standin.StandInServer
import java.time.Duration
import testsupport.AppRun
import tracking.ad.stats.AdStatsStore
import utils.RingUtils

/** The red-packet and withdraw dialogs from the start, queued as the walk page queues them, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WithdrawJobsTest {
    private lateinit var account: Account
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: FragmentActivity
    private var walk: Fragment? = null

    @Before
    fun setUp() {
        StandInServer.start()
        StandInServer.reset()
        account = StandInServer.state.newAccount("withdraw-udi")
        account.newUserCashFen = 88
        account.member = 1
        // the newcomer task, new-user and today's login packets were taken before: no newcomer dialogs
        val now = StandInServer.state.clock.now()
        listOf("newcomer_task", "redbag001", "redbag002").forEach { account.claims.add(standin.Claim(it, now, 0)) }
        AppRun.signIn(account, member = 1)
        Constants.BIND_ALIPAY = null
        RequestThrottle.lastRequestTime = 0
        AdStatsStore.reset()
    }

    @After
    fun tearDown() {
        StandInAdNetwork.ecpm = 0.0
        StandInAdNetwork.fill = true
        DynamicPolicySetting.answer = null
        AdStatsStore.reset()
    }

    private fun start() {
        controller = AppRun.start()
        activity = controller.get()
    }

    /** The screen turns: the activity is rebuilt, and the system rebuilds the dialogs it showed. */
    private fun rotate() {
        controller.recreate()
        activity = controller.get()
    }

    private fun openWalk() {
        KueRouter.mLastClickTime = 0
        KueRouter.push("/module_walk/walk")
        AppRun.idle { KueRouter.currentFragment.let { it is WalkFragment && it !== walk && it.view != null } }
        assertTrue(KueRouter.currentFragment.let { it is WalkFragment && it !== walk })
        walk = KueRouter.currentFragment
        AppRun.idle(300)
    }

    private fun dialogs(fm: FragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + if (it.isAdded) dialogs(it.childFragmentManager) else emptyList() }

    private fun find(tag: String): DialogFragment? = every(tag).firstOrNull()

    private fun every(tag: String): List<DialogFragment> =
        dialogs(activity.supportFragmentManager).filter { it.tag == tag && it.isAdded }.map { it as DialogFragment }

    /** The user closes the walk page's other red packets (its cash red packet comes 3 s after it opens). */
    private fun closeOthers(tag: String) =
        (listOf("cashRedPacketDialog", "AdNumTwoDialog") - tag).forEach { find(it)?.view?.findViewById<View>(R.id.ll_back)?.performClick() }

    /** Waits for the dialog the app shows under [tag], the user closing the walk page's other red packets. */
    private fun shown(tag: String, timeoutMs: Long = 12000): DialogFragment {
        AppRun.idle(timeoutMs) { closeOthers(tag); find(tag)?.view != null }
        return find(tag) ?: throw AssertionError("$tag not shown; showing: " +
            dialogs(activity.supportFragmentManager).filterIsInstance<DialogFragment>().map { it.tag } + " queue: " +
            (DialogPool::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(DialogPoolManager.create("main")) as Collection<DialogPool.PriorityDialog>).map { it.tag + ":" + it.dialog.isAdded + ":" + it.dialog.view?.visibility })
    }

    /** The walk page's withdraw entry opens the withdraw page (shown under "redPacketDialog"). */
    private fun openWithdrawPage(): DialogFragment {
        walk!!.requireView().findViewById<View>(R.id.ll_withdraw).performClick()
        return shown("redPacketDialog")
    }

    private fun click(dialog: DialogFragment, id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        AppRun.idle(300)
    }

    private fun text(dialog: DialogFragment, id: Int) = dialog.requireView().findViewById<TextView>(id).text.toString()

    private fun toast(expected: String) {
        AppRun.idle(5000) { ShadowToast.getTextOfLatestToast() == expected }
        assertEquals(expected, ShadowToast.getTextOfLatestToast())
    }

    /** The cash red packet the walk page shows 3 s after it opens. */
    private fun showCashRedPacket(): DialogFragment {
        start()
        openWalk()
        return shown("cashRedPacketDialog")
    }

    /** Taps the cash red packet open and waits for its video to end in the result. */
    private fun tapOpen(packet: DialogFragment) {
        click(packet, R.id.iv_red_packet_open)
        AppRun.idle(8000) { find("cashRedPacketResultDialog")?.view != null }
    }

    /** The cash red packet the walk page shows 3 s after it opens, played through its video. */
    private fun openCashRedPacket(): DialogFragment {
        val packet = showCashRedPacket()
        tapOpen(packet)
        return packet
    }

    @Test
    fun cashRedPacketPaysAfterTheVideoAndOffersTheDouble() {
        val packet = openCashRedPacket()
        assertEquals(StandInServer.state.rules.redPacketBase, account.cash)
        val result = find("cashRedPacketResultDialog") as CashRedPacketResultDialog
        assertEquals("0.30", text(result, R.id.tv_money))
        assertFalse(packet.isAdded)
        // the double: another video, another (smaller) packet, shown added to the first
        click(result, R.id.iv_finish)
        val doubled = shown("cashRedPacketResultDialog2", 8000)
        val second = StandInServer.state.rules.reward(StandInServer.state.rules.redPacketBase, 1)
        assertEquals(StandInServer.state.rules.redPacketBase + second, account.cash)
        assertEquals(String.format("%.2f", account.cash / 100000.0), text(doubled, R.id.tv_money))
        assertEquals("开心收下", text(doubled, R.id.tv_finish))
    }

    @Test
    fun cashRedPacketOpensOnALaterTapWhenTheFirstFindsNoAd() {
        val packet = showCashRedPacket()
        StandInAdNetwork.fill = false
        tapOpen(packet)
        assertEquals(0L, account.cash)
        assertTrue(packet.isAdded)
        StandInAdNetwork.fill = true
        tapOpen(packet)
        assertEquals(StandInServer.state.rules.redPacketBase, account.cash)
        assertTrue(find("cashRedPacketResultDialog") is CashRedPacketResultDialog)
    }

    @Test
    fun cashRedPacketShowsTheServersRefusal() {
        StandInServer.state.rules.redPacketDailyLimit = 0
        openCashRedPacket()
        toast("今日红包已领完，明天再来吧")
        assertEquals(0L, account.cash)
    }

    @Test
    fun withdrawPageListsTheServersTiers() {
        start()
        openWalk()
        val grid = openWithdrawPage().requireView().findViewById<GridLayout>(R.id.gl_balance)
        val expected = StandInServer.state.rules.withdrawOptions.count { it.type != 2 && it.type != 3 }
        AppRun.idle { grid.childCount == expected }
        assertEquals(expected, grid.childCount)
    }

    private fun znlVideos() = StandInAdNetwork.shown.count { it.topOnPlacementId == "in_kspznl_video" }

    /** The walk page's energy panel tapped for the first time: it explains itself. */
    private fun openZnlExplanation(): DialogFragment {
        start()
        openWalk()
        walk!!.requireView().findViewById<View>(R.id.rl_znl).performClick()
        return shown("ZnlDesDialog")
    }

    @Test
    fun znlExplanationPlaysTheVideoWhenConfirmed() {
        // the first tap on the panel explains it; its confirm plays the panel's video
        val explanation = openZnlExplanation()
        val videos = znlVideos()
        click(explanation, R.id.ll_config)
        AppRun.idle { znlVideos() > videos }
        assertEquals(videos + 1, znlVideos())
        assertFalse(explanation.isAdded)
    }

    @Test
    fun znlExplanationClosedWithBackPlaysNothingWhenItsCountdownWouldEnd() {
        val explanation = openZnlExplanation()
        val videos = znlVideos()
        explanation.requireDialog().onBackPressed()
        // past the 4 s countdown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        AppRun.idle(500)
        assertFalse(explanation.isAdded)
        assertEquals(videos, znlVideos())
    }

    @Test
    fun adRedPacketShowsItsAmountAndPlaysTheVideoWhenTheCountdownEnds() {
        // the next poll with no ad shown in between: the ad policy's notice (odd uid: red packet 2)
        StandInAdNetwork.fill = false
        start()
        openWalk()
        openWalk()
        StandInAdNetwork.fill = true
        val dialog = shown("AdNumTwoDialog") as AdNumTwoDialog
        AppRun.idle { dialog.view?.findViewById<TickerView>(R.id.tv_money)?.text == "0.30" }
        assertEquals("0.30", dialog.requireView().findViewById<TickerView>(R.id.tv_money).text)
        assertTrue(account.cash >= StandInServer.state.rules.redPacketBase)
        // the 4 s countdown; with auto-collect on (the default) its end plays the video
        val timer = shadowOf(dialog.countDownTimer!!)
        timer.invokeTick(3500)
        assertEquals("(3s)", text(dialog, R.id.tv_time))
        val videos = StandInAdNetwork.shown.count { it.topOnPlacementId == "in_addialog002_video" }
        timer.invokeFinish()
        AppRun.idle { StandInAdNetwork.shown.count { it.topOnPlacementId == "in_addialog002_video" } > videos }
        assertEquals(videos + 1, StandInAdNetwork.shown.count { it.topOnPlacementId == "in_addialog002_video" })
    }

    @Test
    fun newUserRedPacketOpensTheCashRedPacketAfterItsVideo() {
        account.newUserCashFen = 0
        start()
        openWalk()
        val dialog = shown("NewUserDialog")
        click(dialog, R.id.fl_open)
        val packet = shown("RedPacketDialog")
        assertTrue(packet is CashRedPacketDialog)
        assertFalse(dialog.isAdded)
    }

    /** The withdraw page's time-limited welfare, opened from its task button while the activity runs. */
    private fun openTimeLimitWelfare(): Pair<DialogFragment, DialogFragment> {
        account.randomCashStatus = 1
        start()
        openWalk()
        val page = openWithdrawPage()
        AppRun.idle { text(page, R.id.tv_see) == "完成任务领5元" }
        click(page, R.id.tv_see)
        return page to shown("timeLimitWelfareDialog")
    }

    @Test
    fun timeLimitWelfareUnlocksTheDaysCashAfterThreeVideos() {
        val (page, welfare) = openTimeLimitWelfare()
        val before = account.cash
        repeat(3) { click(welfare, R.id.iv_see) }
        // the day's cash is paid, the videos start over, and the withdraw page is still there
        AppRun.idle(5000) { account.randomCashUnlocks == 1 && !welfare.isAdded }
        assertEquals(before + Money.fenToUnits(StandInServer.state.rules.randomCashUnlockFen), account.cash)
        assertFalse(welfare.isAdded)
        assertEquals(0, Constants.WITH_DRAW_PROGRESS)
        assertTrue(page.isAdded)
    }

    @Test
    fun timeLimitWelfareKeepsTheRoundOfVideosWhenTheClaimIsRefused() {
        val (_, welfare) = openTimeLimitWelfare()
        // the activity is finished on the server meanwhile: the claim after the third video is refused
        account.randomCashStatus = 3
        repeat(3) { click(welfare, R.id.iv_see) }
        toast("活动已完成")
        assertEquals(2, Constants.WITH_DRAW_PROGRESS)
        assertTrue(welfare.isAdded)
        // once the server pays again, the next single video claims
        account.randomCashStatus = 1
        click(welfare, R.id.iv_see)
        AppRun.idle(5000) { account.randomCashUnlocks == 1 && !welfare.isAdded }
        assertEquals(1, account.randomCashUnlocks)
        assertFalse(welfare.isAdded)
    }

    @Test
    fun timeLimitWelfaresNoWinHintKeepsItsTextsWhenTheScreenTurns() {
        val (_, welfare) = openTimeLimitWelfare()
        // today's cash was unlocked meanwhile: the claim after the third video wins nothing
        account.randomCashUnlockDate = StandInServer.state.clock.today()
        repeat(3) { click(welfare, R.id.iv_see) }
        shown("withDrawHintDialog")
        rotate()
        val hint = shown("withDrawHintDialog")
        assertEquals("本次未能中奖", text(hint, R.id.tv_title))
        assertEquals("再次完成任务重新获得中奖机会", text(hint, R.id.tv_desc))
    }

    @Test
    fun quickWithdrawPaysTheTurntableCashToAlipay() {
        account.luckyCashFen = 50
        start()
        openWalk()
        val quick = shown("takeCashQuickDialog")
        assertEquals("0.5元", text(quick, R.id.tv_money))
        click(quick, R.id.fl_config)
        val select = shown("TakeCashSelectDialog")
        AppRun.idle { text(select, R.id.tv_money) == "0.5" }
        click(select, R.id.ll_zfb)
        click(select, R.id.fl_config)
        // Alipay is authorised through the program's account service, then the money goes out
        AppRun.idle(8000) { StandInServer.state.withdrawalsOf(account).isNotEmpty() }
        assertTrue(KueRouter.service<IMineService>("/mine/service") is MineService)
        assertEquals(Constants.BIND_ALIPAY, account.aliPayUserId)
        val withdrawal = StandInServer.state.withdrawalsOf(account).single()
        assertEquals(50L, withdrawal.fen)
        assertEquals(2, withdrawal.channel)
        assertEquals(0L, account.luckyCashFen)
    }

    @Test
    fun withdrawRulesAndRefusals() {
        account.luckyCashFen = 50
        start()
        openWalk()
        val quick = shown("takeCashQuickDialog")
        account.luckyCashFen = 20
        click(quick, R.id.fl_config)
        val select = shown("TakeCashSelectDialog")
        AppRun.idle { text(select, R.id.tv_money) == "0.2" }
        assertEquals("0.2", text(select, R.id.tv_money))
        // WeChat takes 0.3 yuan at least
        click(select, R.id.ll_wx)
        click(select, R.id.fl_config)
        toast("微信提现仅支持大于0.3元")
        // Alipay gets authorised, but the server refuses turntable cash under 0.3 yuan
        click(select, R.id.ll_zfb)
        click(select, R.id.fl_config)
        toast("满0.3元可提现")
        assertEquals(20L, account.luckyCashFen)
        assertTrue(StandInServer.state.withdrawalsOf(account).isEmpty())
    }

    @Test
    fun quickWithdrawKeepsItsAmountWhenTheScreenTurns() {
        account.luckyCashFen = 50
        start()
        openWalk()
        shown("takeCashQuickDialog")
        rotate()
        // the rebuilt dialog, under the walk page's offer made once more as the page is rebuilt too
        AppRun.idle { every("takeCashQuickDialog").size == 2 }
        val (quick, again) = every("takeCashQuickDialog")
        assertEquals("0.5元", text(quick, R.id.tv_money))
        click(again, R.id.iv_close)
        click(quick, R.id.fl_config)
        shown("TakeCashSelectDialog")
        rotate()
        val select = shown("TakeCashSelectDialog")
        AppRun.idle { text(select, R.id.tv_money) == "0.5" }
        assertEquals("0.5", text(select, R.id.tv_money))
        click(select, R.id.ll_zfb)
        click(select, R.id.fl_config)
        // the withdrawal's progress turned as well: the rebuilt one still pays to Alipay
        shown("cashRedPacketProgressDialog")
        rotate()
        shown("cashRedPacketProgressDialog")
        AppRun.idle(8000) { StandInServer.state.withdrawalsOf(account).isNotEmpty() }
        val withdrawal = StandInServer.state.withdrawalsOf(account).single()
        assertEquals(50L, withdrawal.fen)
        assertEquals(2, withdrawal.channel)
    }

    /** Turntable cash to WeChat; this machine has no WeChat to ask, so it refuses, as a user may. */
    private fun withdrawToWechat(): DialogFragment {
        account.luckyCashFen = 50
        start()
        openWalk()
        click(shown("takeCashQuickDialog"), R.id.fl_config)
        val select = shown("TakeCashSelectDialog")
        AppRun.idle { text(select, R.id.tv_money) == "0.5" }
        click(select, R.id.ll_wx)
        click(select, R.id.fl_config)
        return select
    }

    @Test
    fun wechatRefusalsEndInTheirFailureDialogs() {
        // a member binds WeChat: the refused authorization
        var select = withdrawToWechat()
        toast("绑定失败，请先安装微信")
        shown("aliPayAuthFailDialog")
        assertFalse(select.isAdded)
        // a tourist signs in with WeChat first: the refused login, the cash left in the balance
        AppRun.signIn(account)
        select = withdrawToWechat()
        toast("登录失败，请先安装微信")
        assertTrue(text(shown("WithDrawSuccessDialog"), R.id.tv_content).startsWith("很遗憾！登录失败"))
        assertFalse(select.isAdded)
        assertEquals(50L, account.luckyCashFen)
    }

    @Test
    fun wechatBindRefusalKeepsItsWithdrawFailureWhenTheScreenTurns() {
        withdrawToWechat()
        shown("aliPayAuthFailDialog")
        rotate()
        val failure = shown("aliPayAuthFailDialog")
        assertEquals("授权失败\n奖金已存入余额", text(failure, R.id.tv_content))
        assertEquals("后续可通过其他方式提现", text(failure, R.id.tv_desc))
    }

    private fun watchVideos(n: Int, ecpm: Double) {
        StandInAdNetwork.ecpm = ecpm
        repeat(n) {
            AdViewFactory.requestAd("in_lq_video").observeForever { AdPoolFactory.loadAd(it, activity.findViewById<ViewGroup>(android.R.id.content)) }
            AppRun.idle(500)
        }
    }

    @Test
    fun policyOfferPaysItsTierThenWaitsTwoMinutes() {
        start()
        account.cash = 1000000
        // 0.15 yuan earned (the slot's preloaded ad was priced before), no withdrawal yet: the first tier, 0.1 yuan
        watchVideos(2, 150.0)
        openWalk()
        var offer = shown("RandomTakeCashSelectDialog3")
        assertEquals("现金红包入账+0.1元", text(offer, R.id.tv_top_sum))
        // Alipay gets bound while the offer is open: it is paid from the balance
        KueRouter.service<IMineService>("/mine/service").alipayAuth()
        AppRun.idle(5000) { StandInServer.state.withdrawalsOf(account).isNotEmpty() }
        assertEquals(10L, StandInServer.state.withdrawalsOf(account).single().fen)
        assertEquals(1000000L - 10000, account.cash)
        // 0.45 yuan more since (a preloaded ad may have been priced before): the top tier, 0.3 yuan, but a
        // request within two minutes of the last is held back
        watchVideos(4, 150.0)
        openWalk()
        offer = shown("RandomTakeCashSelectDialog3")
        assertEquals("现金红包入账+0.3元", text(offer, R.id.tv_top_sum))
        KueRouter.service<IMineService>("/mine/service").alipayAuth()
        toast("当前提现人数较多，稍后重试！")
        assertEquals(1, StandInServer.state.withdrawalsOf(account).size)
    }

    @Test
    fun policyOffersKeepTheirAmountWhenTheScreenTurns() {
        start()
        account.cash = 1000000
        // 0.15 yuan earned, no withdrawal yet: the local policy offers its first tier, 0.1 yuan
        watchVideos(2, 150.0)
        openWalk()
        shown("RandomTakeCashSelectDialog3")
        rotate()
        val tier = shown("RandomTakeCashSelectDialog3")
        assertEquals("现金红包入账+0.1元", text(tier, R.id.tv_top_sum))
        click(tier, R.id.close_image)
        // the remote policy offers 0.1 yuan to Alipay in its first kind of dialog
        DynamicPolicySetting.answer = """{"id":11,"withdraw_allow":1,"withdraw_amount":0.1,"pay_channel":2,"notice_type":"withdraw_dialog_001",
            "tongzhi":{"Content":"恭喜您获取0.1元奖励，现在就去提现吧！！","tips":"本次错过只能等下一次机会"}}"""
        openWalk()
        shown("RandomTakeCashSelectDialog")
        rotate()
        val offer = shown("RandomTakeCashSelectDialog")
        assertEquals("恭喜您获取0.1元奖励，现在就去提现吧！！", text(offer, R.id.tv_money))
        assertEquals("本次错过只能等下一次机会", text(offer, R.id.tv_tips))
        // Alipay gets authorised from the rebuilt offer, then its amount goes out
        click(offer, R.id.fl_config)
        AppRun.idle(5000) { StandInServer.state.withdrawalsOf(account).isNotEmpty() }
        assertEquals(10L, StandInServer.state.withdrawalsOf(account).single().fen)
    }

    @Test
    fun policyOfferRefusedByTheServerLeavesTheStoredBalance() {
        start()
        watchVideos(2, 150.0)
        openWalk()
        shown("RandomTakeCashSelectDialog3")
        // nothing in the account's balance on the server: the withdrawal is refused
        account.cash = 0
        val stored = Kue.kue.sp.getString("user_current_money", "0")!!.toDouble()
        KueRouter.service<IMineService>("/mine/service").alipayAuth()
        toast("余额不足")
        AppRun.idle(1000) { Kue.kue.sp.getString("user_current_money", "0")!!.toDouble() == stored }
        assertEquals(stored, Kue.kue.sp.getString("user_current_money", "0")!!.toDouble(), 1e-9)
        assertTrue(StandInServer.state.withdrawalsOf(account).isEmpty())
    }

    @Test
    fun persistentEffortsLeadsToTheVideoTab() {
        start()
        AppRun.idle(1000)
        DialogPoolManager.create("main").put(DialogPool.PriorityDialog(PersistentEffortsDialog.newInstance(),
            "persistentEffortsDialog", activity.supportFragmentManager, 2))
        click(shown("persistentEffortsDialog"), R.id.ll_back)
        click(shown("seeVideoDialog"), R.id.fl_open_vedio)
        AppRun.idle(500)
        val video = KueRouter.service<OnBottomNavigationSelected>("/main/service")
            .getBottomNavigationFragment("/module_ks_video/index") as KsVideoFragment
        assertTrue(video.isAdded && !video.isHidden)
    }

    @Test
    fun soundPlaysOnlyWhenTheRingSwitchIsOn() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        start()
        fun switchRing(on: Boolean) {
            KueRouter.mLastClickTime = 0
            KueRouter.push("/module_mine/index/setting")
            AppRun.idle { KueRouter.currentFragment is SystemSettingFragment }
            val ring = KueRouter.currentFragment!!.requireView().findViewById<Switch>(com.ys.module.mine.R.id.ring_switch)
            if (ring.isChecked != on) ring.performClick()
            KueRouter.back()
            AppRun.idle(500)
        }
        fun playing() = RingUtils.ringPlayer?.let { shadowOf(it).state == ShadowMediaPlayer.State.STARTED } == true
        // the main page's withdraw notice slides in with a voice
        fun noticeSlidesIn() = com.jeremyliao.liveeventbus.LiveEventBus.get<Any>("is_click_draw_money").post(1)
        switchRing(false)
        noticeSlidesIn()
        AppRun.idle(1000)
        assertFalse(playing())
        switchRing(true)
        noticeSlidesIn()
        AppRun.idle { playing() }
        assertTrue(playing())
    }
}
