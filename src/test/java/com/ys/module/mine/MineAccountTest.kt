/*
 * Drives the mine module's account flows against StandInServer under Robolectric and checks the
 * results in Constants, the user database and the server's state: tourist creation, phone login,
 * logout, account deletion, WeChat login and Alipay binding. Each test restarts the app over a
 * reset server. setUp also clears the user database helper's singleton and the router's provider
 * map, so the service and the database are rebuilt for every test. Database and service calls run
 * on a worker thread through off, while waitFor idles the main looper until an asynchronous result
 * shows up.
 */
package com.ys.module.mine

import android.os.Looper
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.mine.livadata.PhoneLoginFailLiveData
import com.ys.module.mine.repository.UserDatabaseHelper
import com.ys.module.mine.repository.UserInfoRepository
import com.ys.module.mine.service.MineService
import com.ys.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.router.KueRouter
import configs.Constants
import data.UserInfoEntity
import livedata.AliPayBindLiveData
import livedata.LoginLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.IMineService
import standin.StandInServer
import testsupport.AppRun
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineAccountTest {

    /**
     * This is a getter, so the router is asked on every access, and after setUp clears its
     * providers each test gets a service bound to its own database.
     */
    private val service: IMineService get() = KueRouter.service("/mine/service")
    /**
     * The repository is lazy, so it is only built after setUp has reset the database and the
     * router.
     */
    private val repository by lazy { UserInfoRepository(LiveEventBus.get(MineService.USER_EVENT, UserInfoEntity::class.java)) }
    /**
     * This is a getter rather than a stored value because the helper instance is replaced before
     * every test.
     */
    private val dao get() = UserDatabaseHelper.getInstance().userDatabase.userInfoDao()
    private val phone = "13800000000"

    @Before
    fun setUp() {
        // The server is started and then reset, so its accounts, codes and clock do not carry over
        // from an earlier test.
        StandInServer.start()
        StandInServer.reset()
        AppRun.start()
        // each test has its own app data: a new database and a new service over it
        UserDatabaseHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        (Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Runs [block] off the main thread, as the app's database and synchronous calls run. */
    private fun <T> off(block: () -> T): T {
        // The variable is set inside the thread, and join makes it safe to read afterwards.
        // getOrThrow rethrows any failure of the block on the test thread.
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start() }.join()
        return result!!.getOrThrow()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // The loop polls for up to 5 seconds, idling the main looper before each check so that
        // posted callbacks and LiveData updates run. It fails with the awaited step's name.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun phoneLogin() {
        // The previous code object is kept, and the wait compares by reference. A second login in
        // the same test therefore waits for its own new code instead of passing on the old one.
        val before = StandInServer.state.smsCodes[phone]
        repository.sendCode(phone)
        waitFor("the code") { StandInServer.state.smsCodes[phone].let { it != null && it !== before } }
        // The code is read from the server's state, as a user would read it from the SMS.
        repository.phoneLogin(phone, StandInServer.state.smsCodes[phone]!!.code)
    }

    @Test
    fun touristIsMadeAndReadByConstants() {
        // initUserTemp runs on a worker thread and returns true. The server's current account must
        // then match the token, the uid and the online database row.
        assertTrue(off { service.initUserTemp() })

        val account = StandInServer.state.account!!
        assertTrue(Constants.IS_TOURIST)
        assertEquals(account.token, Constants.TOKEN)
        assertEquals(account.id, Constants.UID)
        assertEquals(account.id, off { dao.getOnlineUser() }!!.id)
    }

    @Test
    fun phoneLoginThenLogoutGoesBackToANewTourist() {
        off { service.initUserTemp() }
        phoneLogin()
        waitFor("the login") { !Constants.IS_TOURIST }
        // The member's uid is kept so the logout wait can tell the new tourist apart from it.
        val member = Constants.UID
        assertEquals(1, off { dao.getOnlineUser() }!!.member)
        assertEquals(phone, StandInServer.state.accounts[member]!!.phone)

        UserInfoViewModel().p()

        // Logout only counts as done when three things hold: the tourist flag is set, the uid has
        // changed, and an online row exists again.
        waitFor("the logout") { Constants.IS_TOURIST && Constants.UID != member && off { dao.getOnlineUser() } != null }
        assertEquals(0, off { dao.getOnlineUser() }!!.member)
        assertNotEquals(member, off { dao.getOnlineUser() }!!.id)
    }

    @Test
    fun phoneLoginToADeletedAccountIsRefused() {
        off { service.initUserTemp() }
        phoneLogin()
        waitFor("the login") { !Constants.IS_TOURIST }
        val member = Constants.UID
        // Deleting the account falls back to a new tourist, which the next line waits for.
        repository.userDelete()
        waitFor("the new tourist") { Constants.IS_TOURIST && Constants.UID != member }
        val refused = mutableListOf<Boolean>()
        PhoneLoginFailLiveData.liveData.observeForever(Observer { refused += it })

        // The server clock is moved 2 minutes on before the second phoneLogin, which needs the
        // server to store a new code object for the same phone.
        StandInServer.state.clock.advance(Duration.ofMinutes(2))
        phoneLogin()

        // A refusal means exactly one true on PhoneLoginFailLiveData, with the online row flagged
        // isDelete. The app must stay a tourist.
        waitFor("the refusal") { refused == listOf(true) && off { dao.getOnlineUser() }?.isDelete == true }
        assertTrue(Constants.IS_TOURIST)
        assertTrue(off { dao.getOnlineUser() }!!.isDelete)
    }

    @Test
    fun wechatLoginWithoutWechatFails() {
        off { service.initUserTemp() }
        val states = mutableListOf<Int>()
        LoginLiveData.observeForever(Observer { states += it })

        service.wechatLogin()

        // With no WeChat app to answer, LoginLiveData must emit 2 and nothing else, and the user
        // stays a tourist.
        waitFor("the failed login") { states == listOf(2) }
        assertTrue(Constants.IS_TOURIST)
    }

    @Test
    fun alipayAuthBindsTheServersAlipayUser() {
        off { service.initUserTemp() }
        val results = mutableListOf<String>()
        AliPayBindLiveData.observeForever(Observer { results += it })

        // The result arrives on AliPayBindLiveData. It must be the single Alipay user id stored on
        // the server account, and that id must then reach both the database row and
        // Constants.BIND_ALIPAY.
        service.alipayAuth()

        waitFor("the bind") { results.isNotEmpty() }
        val bound = StandInServer.state.account!!.aliPayUserId!!
        assertEquals(listOf(bound), results)
        waitFor("the stored user") { off { dao.getOnlineUser() }?.aliPayUserId == bound }
        assertEquals(bound, Constants.BIND_ALIPAY)
    }
}
