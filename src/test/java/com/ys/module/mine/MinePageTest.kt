/*
 * Tests the mine tab and the settings, login, user centre and about pages through their real
 * views. The whole app is started against StandInServer with a signed-in user whose cash of
 * 150_000 the tab shows as 1.5. The helpers share one pattern: page picks the fragment on top
 * (mapping the tab host to the mine fragment), click first zeroes the router's last-click time,
 * type fills fields, and AppRun.idle waits for a condition. Assertions read toasts,
 * SharedPreferences, the "main" dialog pool's queue, and the server's accounts, codes and request
 * log.
 */
package com.ys.module.mine

import android.app.Activity
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.mine.adapter.WithDrawAdapter
import com.ys.module.mine.component.AboutFragment
import com.ys.module.mine.component.LoginFragment
import com.ys.module.mine.component.MyCenterFragment
import com.ys.module.mine.component.SystemSettingFragment
import com.ys.module.mine.service.QueryBalanceService
import com.ys.peaswalk.component.MainFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.wish.WishTest
import configs.Constants
import configs.getSp
import livedata.LiveDataHelper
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

/** The mine tab ("/module_mine/index"), its settings page and the account pages it opens, from the start, for a user holding 1.5 yuan. */
@RunWith(RobolectricTestRunner::class)
class MinePageTest {

    private lateinit var activity: Activity

    @Before
    fun start() {
        StandInServer.start()
        StandInServer.reset()
        // the home tab takes a new user's packet at the start: this user has it already
        WishTest.signIn().apply { cash = 150_000; claims.add(Claim("redbag001", StandInServer.state.clock.now(), 0)) }
        // AppRun.start returns a controller. Its activity is kept for reading visible texts and
        // reaching the fragment manager.
        activity = AppRun.start().get()
        // The mine fragment is kept because page maps the tab host back to it.
        mine = AppRun.openTab("我的")
        // Setup only ends once the server balance is on screen, so every test starts from a loaded
        // page.
        AppRun.idle { text(R.id.txt_current_money) == "1.5" }
    }

    private lateinit var mine: Fragment
    /** The page on top: the mine tab while the tab host is. */
    private fun page() = KueRouter.currentFragment.let { if (it is MainFragment) mine else it!! }.requireView()
    private fun text(id: Int) = page().findViewById<TextView>(id).text.toString()
    /**
     * The last-click time is zeroed before each click so the router's repeat-click guard does not
     * swallow clicks made in quick succession.
     */
    private fun click(id: Int) { KueRouter.mLastClickTime = 0; page().findViewById<View>(id).performClick() }
    private fun type(id: Int, value: String) = page().findViewById<EditText>(id).setText(value)
    /**
     * Only the latest toast is checked, so an earlier toast with the same text does not satisfy a
     * wait that starts later.
     */
    private fun toasted(text: String) = ShadowToast.shownToastCount() > 0 && ShadowToast.getTextOfLatestToast() == text
    /**
     * Both conditions must hold: the right type and a created view. A fragment that is current but
     * not yet inflated does not count.
     */
    private inline fun <reified T> shown() = KueRouter.currentFragment.let { it is T && it?.view != null }

    private fun openSettings() {
        click(R.id.iv_setting)
        // The wait also requires btn_login to have text, so later reads of that label never see it
        // empty.
        AppRun.idle { shown<SystemSettingFragment>() && text(R.id.btn_login).isNotEmpty() }
    }

    /** Settings → 登录/注册 → a phone login with the code the server sent; back on settings. */
    private fun logInWithPhone(phone: String, wrongCodeFirst: Boolean = false) {
        click(R.id.btn_login)
        AppRun.idle { shown<LoginFragment>() }
        type(R.id.et_phone, phone)
        click(R.id.btn_send_code)
        // This waits until the server has stored a code for this phone before the code is read.
        AppRun.idle { StandInServer.state.smsCodes[phone] != null }
        val code = StandInServer.state.smsCodes.getValue(phone).code
        if (wrongCodeFirst) {
            // The wrong code is whichever of 000000 and 111111 differs from the real one, so it
            // can never match by chance.
            type(R.id.et_code, if (code == "000000") "111111" else "000000")
            click(R.id.btn_phone_login)
            AppRun.idle { toasted("登录失败，验证码错误") }
            assertEquals("登录失败，验证码错误", ShadowToast.getTextOfLatestToast())
            assertTrue(shown<LoginFragment>())
        }
        type(R.id.et_code, code)
        click(R.id.btn_phone_login)
        // Success allows up to 5 seconds and means the settings page is back on top with the label
        // "退出登录".
        AppRun.idle(5000) { shown<SystemSettingFragment>() && text(R.id.btn_login) == "退出登录" }
    }
    /**
     * This checks the pool's queue rather than a shown dialog, so it holds right after the click
     * that queued it.
     */
    private fun queued(tag: String) = DialogPoolManager.create("main").isHaveQueueDialog(tag)

    /** What escapes onto the main thread while [steps] run: on a phone, a crash. */
    private fun uncaughtDuring(steps: () -> Unit): List<Throwable> {
        // The current thread's uncaught-exception handler is swapped for one that collects errors.
        // The finally block restores the previous handler even if steps throws.
        val thread = Thread.currentThread()
        val before = thread.uncaughtExceptionHandler
        val thrown = mutableListOf<Throwable>()
        thread.setUncaughtExceptionHandler { _, e -> thrown += e }
        try { steps() } finally { thread.uncaughtExceptionHandler = before }
        return thrown
    }

    @Test
    fun minePageShowsTheServerBalanceAndTheTiers() {
        assertEquals("1.5", text(R.id.txt_current_money))
        // All seven withdraw tiers must be on screen, from 500元 down to 0.1元.
        assertTrue(AppRun.visibleTexts(activity).containsAll(listOf("500元", "300元", "10元", "5元", "1元", "0.3元", "0.1元")))
    }

    @Test
    fun tiersUnlockByBalanceAndTheButtonPicksTheDialog() {
        // The top list (rv_tx) and the tier list (rv_vip) both use WithDrawAdapter, and a
        // selection is meant to be exclusive across the two.
        val top = page().findViewById<RecyclerView>(R.id.rv_tx).adapter as WithDrawAdapter
        val tiers = page().findViewById<RecyclerView>(R.id.rv_vip)
        // Each tap clicks the row's item view, then idles 200 ms so the adapter's click handling
        // and any toast have run.
        fun tap(row: Int) { tiers.findViewHolderForAdapterPosition(row)!!.itemView.performClick(); AppRun.idle(200) }

        // no tier chosen: the button does nothing
        click(R.id.ll_tx)
        // With no tier selected, the button queues neither dialog.
        assertFalse(queued("RandomTakeCashSelectDialog3") || queued("NoWithDrawDialog"))
        // Row 1 is the 5 yuan tier, which is above the 1.5 balance, so it is refused with a toast.
        tap(1) // 5 yuan is over the balance
        assertEquals("此特权提现档位尚未解锁！", ShadowToast.getTextOfLatestToast())
        // A top-list item is selected by hand so the next tap can show that picking a tier clears
        // it.
        top.data[0].isSelected = true
        tap(2) // 1 yuan: the only tier chosen, in both lists
        // The tier list has five rows, and only index 2 (1 yuan, within 1.5) is selected.
        assertEquals(listOf(false, false, true, false, false), (tiers.adapter as WithDrawAdapter).data.map { it.isSelected })
        assertFalse(top.data.any { it.isSelected })

        click(R.id.ll_tx)
        // The balance covers the chosen tier, so the cash selection dialog is queued.
        assertTrue(queued("RandomTakeCashSelectDialog3"))

        // the balance drops below the tier (as a withdrawal posts it): the low-balance dialog instead
        Kue.kue.getSp().edit().putString("user_current_money", "0.5").commit()
        // The post on "user_current_money" makes the page reread the stored 0.5. That is below the
        // chosen 1 yuan tier, so the next click queues NoWithDrawDialog.
        LiveEventBus.get<Any>("user_current_money").post(true)
        AppRun.idle(200)
        click(R.id.ll_tx)
        assertTrue(queued("NoWithDrawDialog"))
    }

    @Test
    fun settingsSaveTheSwitchesAndClearTheCache() {
        // External storage is reported as mounted before the settings page opens and measures its
        // cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A 4096-byte file in the cache directory gives the clear something to remove and keeps
        // the reported size above zero beforehand.
        val junk = File(activity.cacheDir, "junk.bin").apply { writeBytes(ByteArray(4096)) }
        openSettings()
        AppRun.idle { text(R.id.qq_text).isNotEmpty() }
        // The QQ text comes from the server's rules.
        assertEquals(StandInServer.state.rules.serviceQq, text(R.id.qq_text))
        assertEquals("登录/注册", text(R.id.btn_login))

        click(R.id.checkIn_notification_switch)
        click(R.id.vibrate_switch)
        click(R.id.ring_switch)
        val sp = Kue.kue.getSp()
        // The defaults passed to each read are the opposite of the expected value, so an assertion
        // fails if its key was never written.
        assertTrue(sp.getBoolean("push_open", false))
        assertFalse(sp.getBoolean("vibrate_open", true))
        assertFalse(sp.getBoolean("ring_open", true))
        assertFalse(page().findViewById<Switch>(R.id.ring_switch).isChecked)

        click(R.id.clear_cache)
        // The clear counts as finished only when the file is gone and the label reads "0.00 KB".
        AppRun.idle { !junk.exists() && text(R.id.cache_text) == "0.00 KB" }
        assertFalse(junk.exists())
        assertEquals("0.00 KB", text(R.id.cache_text))

        // cleared again, and the page left by its back arrow before the clearing is done
        val thrown = uncaughtDuring {
            // A second clear is started and the page is left at once by the toolbar's navigation
            // button, found as its first ImageButton child. Nothing may escape to the main thread
            // while the clear completes on a page that is gone.
            click(R.id.clear_cache)
            val toolbar = page().findViewById<Toolbar>(R.id.toolbar)
            (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
            (activity as FragmentActivity).supportFragmentManager.executePendingTransactions()
            AppRun.idle(1000)
        }
        // Leaving settings must return to the tab host.
        assertTrue(KueRouter.currentFragment is MainFragment)
        assertEquals(emptyList<Throwable>(), thrown)
    }

    @Test
    fun loginRefusesAWrongCodeAndSignsInWithTheRightOne() {
        openSettings()
        assertEquals("登录/注册", text(R.id.btn_login))
        val status = mutableListOf<Boolean>()
        val observer = Observer<Boolean> { status += it }
        // observeForever collects statusLiveData without a lifecycle owner. The observer is
        // removed once the login is through.
        LiveDataHelper.statusLiveData.observeForever(observer)

        logInWithPhone("13800000001", wrongCodeFirst = true)

        LiveDataHelper.statusLiveData.removeObserver(observer)
        // only the right code announces a signed-in member
        assertEquals(1, status.count { it })
        assertEquals("退出登录", text(R.id.btn_login))
        assertFalse(Constants.IS_TOURIST)
        // The server account for the new UID carries the phone number that was used.
        assertEquals("13800000001", StandInServer.state.accounts.getValue(Constants.UID).phone)
    }

    @Test
    fun loginThatCannotReachTheServerSaysSo() {
        openSettings()
        click(R.id.btn_login)
        AppRun.idle { shown<LoginFragment>() }
        type(R.id.et_phone, "13800000004")
        click(R.id.btn_send_code)
        AppRun.idle { StandInServer.state.smsCodes["13800000004"] != null }
        type(R.id.et_code, StandInServer.state.smsCodes.getValue("13800000004").code)

        // the server goes down: its address no longer answers
        val base = StandInServer.baseUrl!!
        // The server is stopped, but its old address stays in BASE_PROPERTY, so the app still
        // calls it and the login fails at the network.
        StandInServer.stop()
        System.setProperty(StandInServer.BASE_PROPERTY, base)
        click(R.id.btn_phone_login)
        // showedToast looks at every toast shown, not just the latest one.
        AppRun.idle { ShadowToast.showedToast("登录失败，网络错误") }
        assertTrue(ShadowToast.showedToast("登录失败，网络错误"))
        assertTrue(shown<LoginFragment>())
        assertTrue(Constants.IS_TOURIST)
    }

    @Test
    fun loginWithAnEmptyFieldSendsNothing() {
        openSettings()
        click(R.id.btn_login)
        AppRun.idle { shown<LoginFragment>() }

        // With an empty phone field the code request is refused by a toast. With an empty code
        // field the login is refused the same way.
        click(R.id.btn_send_code)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        type(R.id.et_phone, "13800000002")
        click(R.id.btn_phone_login)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        AppRun.idle(500)
        // The request log must contain neither the code request nor the login path, which shows
        // both checks happen before any call to the server.
        assertFalse(StandInServer.state.log.any { it.path == "common/send_code_check" || it.path == "common/login/phone" })
        assertTrue(shown<LoginFragment>())
    }

    @Test
    fun userCentreBindsAPhoneAndDeletesTheAccount() {
        openSettings()
        logInWithPhone("13800000003")
        // member is the server's own account object, so the later checks of its phone and deleted
        // flag see the server's updates.
        val member = StandInServer.state.accounts.getValue(Constants.UID)
        click(R.id.user_info)
        AppRun.idle { shown<MyCenterFragment>() && text(R.id.tv_user_id).isNotEmpty() }
        assertEquals("ID：${member.id}", text(R.id.tv_user_id))

        type(R.id.et_phone, "13900000003")
        click(R.id.btn_send_code)
        AppRun.idle { StandInServer.state.smsCodes["13900000003"] != null }
        val code = StandInServer.state.smsCodes.getValue("13900000003").code
        // a wrong code: the server's reason is shown
        type(R.id.et_code, if (code == "000000") "111111" else "000000")
        // The wrong code must leave the server account's phone unchanged and show the server's
        // reason in a toast.
        click(R.id.btn_bind_phone)
        AppRun.idle { toasted("绑定失败，验证码错误") }
        assertEquals("绑定失败，验证码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(member.phone != "13900000003")
        type(R.id.et_code, code)
        click(R.id.btn_bind_phone)
        AppRun.idle { toasted("绑定成功") }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        assertEquals("13900000003", member.phone)

        // Deleting marks the server account deleted and returns to settings as a tourist.
        click(R.id.btn_delete)
        AppRun.idle { shown<SystemSettingFragment>() && text(R.id.btn_login) == "登录/注册" }
        assertTrue(member.deleted)
        assertTrue(Constants.IS_TOURIST)
        assertEquals("登录/注册", text(R.id.btn_login))
    }

    @Test
    fun aboutShowsTheAppNameAndVersion() {
        openSettings()
        click(R.id.about_us)
        AppRun.idle { shown<AboutFragment>() }
        // The about page must show its title, the app name and version 1.0.0.
        assertTrue(AppRun.visibleTexts(activity).containsAll(listOf("关于我们", "Peas Walk", "版本号：1.0.0")))
    }

    @Test
    fun balanceQueryServiceIsProvidedThroughTheRouter() {
        // A lookup by interface through ARouter must return the module's QueryBalanceService.
        assertTrue(ARouter.getInstance().navigation(IQueryBalanceService::class.java) is QueryBalanceService)
    }
}
