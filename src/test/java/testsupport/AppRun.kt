package testsupport

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.peaswalk.MainActivity
import com.ys.peaswalk.R
import com.ys.peaswalk.component.MainFragment
import com.zm.common.Kue
import com.zm.common.repository.http.okhttp.KueOkHttp
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPoolManager
import com.zm.module.walk.core.TodayStepService
import com.zm.policy.AdPolicy
import configs.Constants
import manager.ForegroundActivityTracker
import configs.getSp
import configs.http
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.Account
import standin.StandInServer

/** Starts the app as Android does (MyApplication is already created by Robolectric), against the stand-in server. */
object AppRun {
    private var droppedFor: Any? = null

    /**
     * BaseApplication.doneCrash posts a `while (true) Looper.loop()` to the main looper; under Robolectric's
     * paused looper it would take the test thread for good, so it is taken off the queue before anything idles.
     */
    fun dropCrashLoop() {
        if (droppedFor === RuntimeEnvironment.getApplication()) return
        val deadline = System.currentTimeMillis() + 5000
        val messages = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
        val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
        while (System.currentTimeMillis() < deadline) {
            val queue = Looper.getMainLooper().queue
            synchronized(queue) {
                var msg = messages.get(queue) as Message?
                while (msg != null) {
                    if (msg.callback?.javaClass?.name?.startsWith("com.zm.common.BaseApplication") == true) {
                        msg.target.removeCallbacks(msg.callback)
                        droppedFor = RuntimeEnvironment.getApplication()
                        waitForRouter()
                        return
                    }
                    msg = next.get(msg) as Message?
                }
            }
            Thread.sleep(10)
        }
        throw AssertionError("BaseApplication did not post its main-loop guard")
    }

    private fun waitForRouter() {
        val hasInit = ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }
        val deadline = System.currentTimeMillis() + 5000
        while (!(hasInit.get(null) as Boolean) && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    /** The activity of the previous start; destroyed on the next one, as static live data outlive a test. */
    private var last: ActivityController<MainActivity>? = null

    /**
     * A post to an app-wide live data that an earlier test left on its (since discarded) main queue
     * would hold back every later post: the app's process would have delivered it, so it is dropped.
     */
    fun dropLostPosts() {
        val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        listOf("livedata.UserLiveData", "livedata.AliPayBindLiveData", "livedata.LiveDataHelper", "livedata.CashMoneyLiveData",
            "livedata.CoinInfoLiveData", "livedata.WithdrawResultLiveData", "livedata.WxBindStateLiveData", "livedata.LoginLiveData",
            "com.ys.module.mine.livadata.PhoneLoginFailLiveData", "com.zm.common.livedata.HotStartLiveData",
            "com.zm.common.livedata.OnActivityResultLiveData")
            .forEach { pending.set(Class.forName(it).getField("INSTANCE").get(null), notSet) }
    }

    /**
     * Keeps [account] as the signed-in user, as a login does, once the requests an earlier test left
     * running have answered: their answers may store their own user.
     */
    fun signIn(account: Account, member: Int = 0) {
        val client = KueOkHttp::class.java.getDeclaredField("client").apply { isAccessible = true }.get(Kue.kue.http) as OkHttpClient
        val deadline = System.currentTimeMillis() + 10000
        while (client.dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Kue.kue.getSp().edit().putString(Constants.USER_KEY,
            "{\"token\":\"${account.token}\",\"id\":${account.id},\"is_real\":$member}").commit()
    }

    fun start(intent: Intent? = null): ActivityController<MainActivity> {
        StandInServer.start()
        dropCrashLoop()
        last?.let {
            runCatching { it.pause().stop().destroy() }
            // unbinding the step service answers onServiceDisconnected on the main looper
            repeat(5) { runCatching { shadowOf(Looper.getMainLooper()).idle() } }
        }
        last = null
        // posts made since the looper was reset are delivered first: only those lost with an earlier queue are dropped
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
        dropLostPosts()
        // a new process has no dialog pools: the static "main" pool of the last run may hold its dialogs,
        // and the looper reset between tests drops its pending show/dismiss messages, leaving it stuck
        DialogPoolManager.destroy("main")
        // nor an ad policy baseline: its first poll only records the shows so far
        AdPolicy.lastImpressionTotal = -1
        // nor a foreground tracker registered with an earlier test's application
        val app = RuntimeEnvironment.getApplication()
        ForegroundActivityTracker::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ForegroundActivityTracker.init(app)
        // Robolectric answers bindService with a null binder unless told which service binds there
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TodayStepService::class.java),
            Robolectric.buildService(TodayStepService::class.java).create().get().onBind(Intent())
        )
        // kept before setup, so a start that fails is still destroyed by the next one
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        last = controller
        controller.setup()
        idle()
        return controller
    }

    /** Taps the bottom tab titled [title], as a user does, and returns the tab page it shows. */
    fun openTab(title: String): Fragment {
        fun nav() = (KueRouter.currentFragment as? MainFragment)?.view?.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        fun item() = nav()?.menu?.let { menu -> (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.isVisible && it.title == title } }
        idle(5000) { item() != null }
        KueRouter.mLastClickTime = 0
        nav()!!.findViewById<View>(item()!!.itemId).performClick()
        val main = KueRouter.currentFragment as MainFragment
        fun page() = main.childFragmentManager.fragments.firstOrNull { it.id == R.id.main_pager && !it.isHidden && it.view?.parent != null }
        idle(5000) { nav()!!.selectedItemId == item()!!.itemId && page() != null }
        return page()!!
    }

    /** Runs the main looper until [done] holds (background requests post their results to it). */
    /** The shown fragment of [type] in [manager], child managers included. */
    fun shownIn(manager: FragmentManager, type: Class<*>): Fragment? =
        manager.fragments.firstOrNull { type.isInstance(it) && it.isAdded && it.view != null }
            ?: manager.fragments.filter { it.isAdded }.asSequence().mapNotNull { shownIn(it.childFragmentManager, type) }.firstOrNull()

    /** Animations off, as in the developer options: else a rebuilt screen's ~4 s of animation frames pass on Robolectric's clock within a rotation. */
    fun animationsOff() {
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 0f)
    }

    fun idle(timeoutMs: Long = 3000, done: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
    }

    /** The texts a person would see on the activity's screen, top to bottom. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }
}
