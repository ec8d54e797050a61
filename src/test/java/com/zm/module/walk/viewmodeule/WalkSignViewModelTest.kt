/*
 * Drives the sign-in view models against StandInServer under Robolectric, reading their LiveData
 * by polling while the main looper is idled. Each test starts from a reset server with one new
 * signed-in account. The v1 test checks that signing counts one day and that a repeat is refused
 * without paying. The v2 test checks that the list request marks the day itself and that saving
 * uses only the v2 path. The last test checks that the walk view model reports the server's choice
 * of sign-in version.
 */
package com.zm.module.walk.viewmodeule

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import com.zm.common.Kue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import standin.Account
import standin.StandInServer
import testsupport.AppRun

/** The walk page's view models against the stand-in server: sign-in v1/v2. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalkSignViewModelTest {

    private lateinit var account: Account

    /**
     * The reset runs before the account is created, so the reset cannot remove the account the
     * test signs in with.
     */
    @Before
    fun setUp() {
        StandInServer.start()
        StandInServer.reset()
        Kue.init(RuntimeEnvironment.getApplication())
        account = StandInServer.state.newAccount("walk-test")
        AppRun.signIn(account)
    }

    @After
    fun tearDown() = StandInServer.reset()

    /**
     * Polls for up to 5 s. Each pass runs pending main-looper tasks, then returns the current
     * value if it is non-null and passes cond; otherwise it sleeps 20 ms. If no value satisfies
     * cond, the call ends with an AssertionError.
     */
    private fun <T> await(data: LiveData<T>, cond: (T) -> Boolean = { true }): T {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.let { if (cond(it)) return it }
            Thread.sleep(20)
        }
        throw AssertionError("no value")
    }

    /**
     * Uses the same 5 s, 20 ms polling but waits for no value; the final assertTrue fails the test
     * if cond still does not hold at the deadline.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(cond())
    }

    @Test
    fun signV1_marksTheDayAndRefusesASecondSignIn() {
        val vm = SingVM()
        vm.loadSignList()
        val before = await(vm.getSignList())
        assertEquals(0, before.continuity_days)
        assertFalse(before.is_today_sign())

        vm.sign()
        val result = await(vm.getSignResult())
        assertEquals(1, result.continuity_days)
        assertEquals(0.1, result.get_icon, 1e-9)
        val cash = account.cash

        vm.sign()
        // The second sign must reach the server, which shows as a second call on the v1 save path,
        // yet leave cash unchanged; that is how the refusal is detected.
        waitFor { StandInServer.state.log.count { it.path == "common/signIn/saveSignIn" } == 2 }
        assertEquals(cash, account.cash)
        vm.loadSignList()
        // The held list still says not signed today, so the condition forces a wait for the
        // reloaded value.
        val after = await(vm.getSignList()) { it.is_today_sign() }
        assertEquals(1, after.continuity_days)
    }

    @Test
    fun signV2_listSignsTheDayAndSaveGoesToTheV2Endpoint() {
        val vm = SingVM()
        // Only the list is requested here, so continuity 1 with today signed shows that the list
        // request alone marks the day.
        vm.requestSignListV2()
        val list = await(vm.getSignListV2())
        assertEquals(1, list.continuity_days)
        assertTrue(list.is_today_sign())
        assertFalse(list.is_today_withdraw())

        vm.postSignInfov2()
        waitFor { StandInServer.state.log.any { it.path == "common/signInV2/saveSignIn" } }
        assertFalse(StandInServer.state.log.any { it.path == "common/signIn/saveSignIn" })
    }

    @Test
    fun isUseV2SignIn_followsTheServer() {
        // The rule is set before the view model asks, so the answer it publishes must have is_new
        // set.
        StandInServer.state.rules.useV2Sign = true
        val vm = WalkViewModel()
        vm.checkIsUseSign()
        assertTrue(await(vm.getIsUseSignLiveData()).is_new)
    }
}
