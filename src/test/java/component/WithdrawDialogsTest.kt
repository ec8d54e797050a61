package component

import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.View
import android.widget.GridLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.MyApplication
import com.anythink.core.api.StandInAdNetwork
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.libSettings.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import testsupport.AppRun
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.Account
import standin.StandInServer

/** The red-packet and withdraw dialogs as the app queues them (pool "main"), against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class WithdrawDialogsTest {
    private lateinit var activity: FragmentActivity
    private lateinit var account: Account

    @Before
    fun setUp() {
        StandInServer.start()
        StandInServer.reset()
        AppRun.dropCrashLoop()
        StandInAdNetwork.fill = true
        account = StandInServer.state.newAccount("test-udi")
        account.member = 1
        AppRun.signIn(account, member = 1)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DialogPoolManager.destroy("main")
        DialogPoolManager.show("main")
    }

    private fun idle(timeoutMs: Long = 4000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        throw AssertionError("condition not reached")
    }

    private fun queue(dialog: DialogFragment, tag: String) {
        DialogPoolManager.create("main").put(DialogPool.PriorityDialog(dialog, tag, activity.supportFragmentManager, 2))
        idle { dialog.view != null }
    }

    private fun shown(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    @Test
    fun cashRedPacketPaysAfterTheVideoAndOffersTheDouble() {
        val dialog = CashRedPacketDialog.newInstance().apply { setRedPacketType(1) }
        queue(dialog, "cashRedPacketDialog")
        dialog.requireView().findViewById<View>(R.id.iv_red_packet_open).performClick()
        idle { shown("cashRedPacketResultDialog")?.view != null }

        assertEquals(StandInServer.state.rules.redPacketBase, account.cash)
        val result = shown("cashRedPacketResultDialog") as CashRedPacketResultDialog
        val shownMoney = result.requireView().findViewById<android.widget.TextView>(R.id.tv_money).text.toString()
        assertEquals("0.30", shownMoney)
    }

    @Test
    fun cashRedPacketShowsTheServersRefusal() {
        StandInServer.state.rules.redPacketDailyLimit = 0
        val dialog = CashRedPacketDialog.newInstance()
        queue(dialog, "cashRedPacketDialog")
        dialog.requireView().findViewById<View>(R.id.iv_red_packet_open).performClick()
        idle { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("今日红包已领完，明天再来吧", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, account.cash)
    }

    @Test
    fun withdrawPageListsTheServersTiers() {
        val dialog = WithDrawDialog.create()
        queue(dialog, "withDrawDialog")
        val grid = dialog.requireView().findViewById<GridLayout>(R.id.gl_balance)
        val expected = StandInServer.state.rules.withdrawOptions.count { it.type != 2 && it.type != 3 }
        idle { grid.childCount > 0 }

        assertEquals(expected, grid.childCount)
        assertTrue(StandInServer.state.log.any { it.path == "ciCommon/red_ci/withdraw/list" })
    }
}
