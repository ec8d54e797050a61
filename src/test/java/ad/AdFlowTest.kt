/*
 * Robolectric tests of the ad flow on the main looper: a test requests an ad for a slot from
 * AdViewFactory, renders the answer through AdPoolFactory into a container inside a hosted
 * fragment, and records the callbacks in order. StandInAdNetwork supplies the fill and
 * AdConfigManager.blackConfig switches the black list; setUp resets both before each test.
 */
package ad

import ad.repository.AdConfigManager
import ad.tracking.adma.report.ADMA
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.anythink.core.api.StandInAdNetwork
import com.zm.common.Kue
import com.zm.common.util.DynamicPolicyManager
import com.zm.libSettings.R
import com.zm.module.walk.component.AdFactoryListener
import component.NormalAdDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import utils.AdDisplayCounter
import utils.NormalAdDialogUtils

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdFlowTest {
    private lateinit var activity: FragmentActivity
    private lateinit var fragment: Fragment
    private lateinit var container: FrameLayout
    private val listeners = ArrayList<MagicAdListener>()

    @Before
    fun setUp() {
        Kue.init(RuntimeEnvironment.getApplication())
        StandInAdNetwork.fill = true
        AdConfigManager.blackConfig = false
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        container = FrameLayout(activity)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(container)
    }

    @After
    fun tearDown() {
        // Removes every listener a test registered, then drains the looper so no queued callback
        // runs after the test ends.
        listeners.forEach { AdViewFactory.unregisterListener(it) }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper task by task; true once [cond] held after some task. */
    private fun sawWhileRunning(cond: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        var saw = false
        // Bounded at 200 tasks so a looper that keeps posting work cannot hang the test; it
        // returns early once the queue is idle.
        repeat(200) {
            if (looper.isIdle) return saw
            looper.runOneTask()
            if (cond()) saw = true
        }
        return saw
    }

    private fun play(slot: String): List<String> {
        val events = ArrayList<String>()
        AdViewFactory.requestAd(slot).observe(activity) { info ->
            events.add("answer:${info.success}:${info.sspName}")
            AdPoolFactory.loadAd(info, container)?.apply {
                onAdShow { events.add("show") }
                onReward { events.add("reward") }
                onVideoComplete { events.add("complete") }
                onAdClose { events.add("close") }
                onNoAD { events.add("noad") }
            }
        }
        idle()
        return events
    }

    @Test
    fun interstitialBySlotShowsPlaceholderThenCloses() {
        var closed = 0
        NormalAdDialogUtils.showChaPingAd(fragment, container, "in_txgb_chaping") { closed++ }
        // The placeholder exists only while the ad plays and is gone once the looper idles, so it
        // is checked task by task rather than after idle().
        assertTrue("placeholder in the container while the ad plays", sawWhileRunning { container.childCount == 1 })
        idle()
        assertEquals(1, closed)
        assertEquals(0, container.childCount)

        // black list: no ad, no callback
        AdConfigManager.blackConfig = true
        val shown = StandInAdNetwork.shown.size
        NormalAdDialogUtils.showChaPingAd(fragment, container, "in_txgb_chaping") { closed++ }
        idle()
        assertEquals(1, closed)
        assertEquals(shown, StandInAdNetwork.shown.size)
    }

    @Test
    fun rewardedTopOnAdFiresRewardAndCloseFreshAndFromPool() {
        // A fresh rewarded ad must report, in this order, a successful TopOn reward answer, then
        // show, reward, video complete and close.
        val expected = listOf("answer:true:${AdConfigManager.SSP_TOPON_REWARD}", "show", "reward", "complete", "close")
        assertEquals(expected, play("in_rw_video"))
        // the second request takes the preloaded RewardVideoAd from the pool
        val listener = object : MagicAdListener {
            val acts = ArrayList<Any?>()
            override fun onAction(reMap: Map<String, Any>?) {
                acts.add(reMap?.get("act"))
            }
        }
        AdViewFactory.registerListener(listener)
        listeners.add(listener)
        assertEquals(expected, play("in_rw_video"))
        // The listener's acts show that the second play came from the cache: exactly a cache load,
        // a show and a close, with no other act.
        assertEquals(listOf(AdViewFactory.ACT_LOAD_CACHE, AdViewFactory.ACT_SHOW, AdViewFactory.ACT_CLOSE), listener.acts)
        assertTrue(ADMA.events.any { it["code"] == 501 })

        // With the network no longer filling, the slot's answer is a failure and no ad callback
        // follows it.
        StandInAdNetwork.fill = false
        assertEquals(listOf("answer:false:${AdConfigManager.SSP_TOPON_REWARD}"), play("in_zp_video"))
    }

    @Test
    fun adFactoryListenerCountsDownVideosOfPolicySlots() {
        DynamicPolicyManager.initLocalParam()
        val listener = AdFactoryListener()
        AdViewFactory.registerListener(listener)
        listeners.add(listener)
        AdDisplayCounter.showVideoTimes = 3
        play("in_lq_video")
        // Playing the video slot with AdFactoryListener registered takes one off the counter, from
        // 3 to 2.
        assertEquals(2, AdDisplayCounter.showVideoTimes)
        play("in_txgb_chaping")
        // The interstitial slot leaves the counter alone, so it stays at 2.
        assertEquals(2, AdDisplayCounter.showVideoTimes)
    }

    @Test
    fun normalAdDialogDoublesCoinsWithVideo() {
        var doubled = 0
        // Shows the dialog for 30 coins on the given slots; the callback should run once, when the
        // button is pressed.
        NormalAdDialogUtils.showNormalAdDialog(fragment, 30, 0, "", "金币翻倍", "in_notice_video", "in_notice_dialog") { doubled++ }
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("normalad") as NormalAdDialog
        val root = dialog.requireView()
        assertEquals("+30金币", root.findViewById<TextView>(R.id.tv_coin).text.toString())
        assertEquals(1, root.findViewById<ViewGroup>(R.id.frame_ad).childCount)
        root.findViewById<View>(R.id.tv_button).performClick()
        idle()
        assertEquals(1, doubled)
        // Pressing the button both runs the callback once and removes the dialog.
        assertTrue(!dialog.isAdded)
    }
}
