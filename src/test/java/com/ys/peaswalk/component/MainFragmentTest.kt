/*
 * Tests the app's main tab host from a real start: which tabs a stored navigation list yields,
 * switching tabs through the "/main/service" router service, push extras on launch and on new
 * intents, notification routes replayed on resume, the back and withdraw dialogs, and the video
 * tab's pages and ads. started waits for the tab host and its tabs. poolShows reads DialogPool's
 * private queue and dismisses the dialogs queued ahead so the wanted one comes up. Ad checks count
 * StandInAdNetwork's shown list per placement before and after an action. After each test the
 * sticky withdraw request is removed from the event bus.
 */
package com.ys.peaswalk.component

import android.content.Intent
import android.view.View
import ad.repository.AdConfigManager
import app.SysNotifyReceiver
import com.anythink.core.api.StandInAdNetwork
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.module.mine.component.MineFragment
import com.ys.peaswalk.R
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import component.BackDialog
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import configs.getSp
import androidx.core.content.pm.ShortcutManagerCompat
import com.kwad.sdk.api.proxy.app.BaseFragmentActivity
import com.ys.module.mine.component.SystemSettingFragment
import com.ys.peaswalk.MainActivity
import configs.Constants
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import service.OnBottomNavigationSelected
import testsupport.AppRun

/** The main tab host from the start: tabs, tab switching, push extra, back/exit and the video tab. */
@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    /**
     * The cast fails if the fragment on top is not the tab host.
     */
    private fun main() = KueRouter.currentFragment as MainFragment

    private fun tabTitles(main: MainFragment): List<String> {
        val menu = main.requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        // Only visible menu items are counted as tabs.
        return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
    }

    /**
     * The service lets a test switch tabs and fetch a tab's fragment by route.
     */
    private fun service() = ARouter.getInstance().build("/main/service").navigation() as OnBottomNavigationSelected

    @Test
    fun storedNavListGivesTheTabsAndTheServiceSwitchesThem() {
        // Four routes are stored, but the app holds no page for /module_news/index, so that tab
        // must stay out.
        val stored = """{"data":[{"path":"/module_mine/index","name":"Me"},{"path":"/module_ks_video/index","name":"Video"},{"path":"/module_news/index","name":"News"},{"path":"/module_task/index","name":"Tasks"}]}"""
        // The list is committed before the app starts so the start reads it.
        Kue.kue.getSp().edit().putString("SP_NAV_CONFIG", stored).commit()
        AppRun.start()
        AppRun.idle { KueRouter.currentFragment is MainFragment && tabTitles(main()).isNotEmpty() }
        // A tab whose page the app doesn't hold stays out.
        assertEquals(listOf("Me", "Video", "Tasks"), tabTitles(main()))

        val nav = main().requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)

        // The video tab is the full page.
        service().jumpVideoFragment()
        AppRun.idle(500)
        val video = service().getBottomNavigationFragment("/module_ks_video/index")
        assertTrue(video is KsVideoFragment)
        assertTrue(video!!.isAdded && !video.isHidden)
        // The video tab must be selected (navigation_7). After the switch below, the mine tab
        // (navigation_0) is selected and the video page is hidden.
        assertEquals(R.id.navigation_7, nav.selectedItemId)

        val mine = service().switchFragment("/module_mine/index")
        AppRun.idle(500)
        assertTrue(mine is MineFragment)
        assertTrue(mine!!.isAdded && !mine.isHidden && video.isHidden)
        assertEquals(R.id.navigation_0, nav.selectedItemId)
    }

    @Test
    fun eachBottomTabShowsItsPage() {
        val activity = started().get()
        // The test visits each tab in turn and returns to the first. For each it waits up to 3
        // seconds for a text that only that page shows.
        listOf("首页" to "今日步数", "视频" to "detail", "心愿单" to "许下心愿", "我的" to "500元", "首页" to "看视频赚现金").forEach { (tab, text) ->
            AppRun.openTab(tab)
            AppRun.idle(3000) { text in AppRun.visibleTexts(activity) }
            assertTrue("$tab shows $text", text in AppRun.visibleTexts(activity))
        }
    }

    @Test
    fun aFreshInstallGetsATouristThenItsShortcutsAndStepInit() {
        StandInServer.start()
        StandInServer.reset()
        AppRun.start()
        val app = RuntimeEnvironment.getApplication()
        // The start is waited on, for up to 5 seconds, until two dynamic shortcuts exist. By then
        // the server must have made one tourist whose token is in Constants.
        AppRun.idle(5000) { ShortcutManagerCompat.getDynamicShortcuts(app).size == 2 }
        val tourist = StandInServer.state.account!!
        assertEquals(tourist.token, Constants.TOKEN)
        assertTrue(Constants.IS_TOURIST)
        val intents = ShortcutManagerCompat.getDynamicShortcuts(app).map { it.intent }
        // Both shortcuts push /module_walk/index to MainActivity, with shortcutId 1 and 2.
        assertEquals(listOf(1, 2), intents.map { it.getIntExtra("shortcutId", -1) })
        assertEquals(listOf("/module_walk/index", "/module_walk/index"), intents.map { it.getStringExtra("push") })
        assertTrue(intents.all { it.component?.className == MainActivity::class.java.name })
        // the step init was answered for the tourist (a refused one stores nothing)
        AppRun.idle(3000) { Kue.kue.getSp().contains("InitStep") }
        assertEquals(628L, Kue.kue.getSp().getLong("InitStep", 0))
        // a start with that token is valid: no second account
        AppRun.start()
        // A second start with the stored token must not create another server account.
        AppRun.idle(1000)
        assertEquals(1, StandInServer.state.accounts.size)
    }

    @Test
    fun videoTabBannerShowsOverTheContentDetailScreen() {
        val activity = started().get()
        val video = AppRun.openTab("视频")
        // The detail entry is found by its content description and must be unique.
        val detail = ArrayList<View>().also { video.requireView().findViewsWithText(it, "ks_detail", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        detail.single().performClick()
        // The click starts an activity. Its intent is used to build the episode detail screen,
        // which must contain tv_number, and the screen is torn down afterwards.
        val started = shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(BaseFragmentActivity.EpisodeDetailActivity::class.java, started).setup()
        AppRun.idle(1000)
        assertNotNull(screen.get().findViewById<View>(R.id.tv_number))
        screen.pause().stop().destroy()
    }

    @Test
    fun pushedNonTabRouteOpensItsPage() {
        val controller = started()
        // A push extra to a route that is not a tab opens that page on top of the running
        // activity.
        controller.newIntent(Intent(controller.get(), MainActivity::class.java).putExtra("push", "/module_mine/index/setting"))
        AppRun.idle { KueRouter.currentFragment is SystemSettingFragment }
        assertTrue(KueRouter.currentFragment is SystemSettingFragment)
    }

    @Test
    fun launchPushExtraOpensItsPage() {
        // pushGO runs from onCreate: before the tabs are built the route is pushed as a page, after it selects the tab
        val intent = Intent(Intent.ACTION_MAIN).putExtra("push", "/module_mine/index")
        // The push extra must open the mine page, either as a pushed page or as the selected tab,
        // and be removed from the intent afterwards.
        val activity = AppRun.start(intent).get()
        fun mineShown() = KueRouter.currentFragment is MineFragment ||
            service().getBottomNavigationFragment("/module_mine/index").let { it is MineFragment && !it.isHidden }
        AppRun.idle { mineShown() }
        assertTrue(mineShown())
        assertNull(activity.intent.getStringExtra("push"))
    }

    /**
     * This counts shows of one placement over the whole run, so callers compare counts taken
     * before and after an action.
     */
    private fun shown(slot: String) = StandInAdNetwork.shown.count { it.topOnPlacementId == slot }

    /** Whether the dialog shown under [tag] by the main page shows [text]. */
    private fun dialogShows(tag: String, text: String): Boolean {
        // A missing fragment or view counts as not shown.
        val view = main().parentFragmentManager.findFragmentByTag(tag)?.view ?: return false
        return ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
    }

    /**
     * Waits until the "main" pool shows the dialog queued as [tag]; the dialogs the start queued
     * ahead of it (the newcomer red packet, then the wish) are closed as the user would.
     */
    private fun poolShows(tag: String): Boolean {
        // The queue field is private, so it is read by reflection on the "main" pool.
        val queue = DialogPool::class.java.getDeclaredField("queue").apply { isAccessible = true }
        fun dialogs() = (queue.get(DialogPoolManager.create("main")) as Collection<*>).map { it as DialogPool.PriorityDialog }
        AppRun.idle(8000) {
            // On each pass for up to 8 seconds, any other dialog already added is dismissed so the
            // pool moves on to the wanted tag.
            dialogs().filter { it.tag != tag && it.dialog.isAdded }.forEach { it.dialog.dismissAllowingStateLoss() }
            dialogs().any { it.tag == tag && it.dialog.isAdded }
        }
        return dialogs().any { it.tag == tag && it.dialog.isAdded }
    }

    private fun started() = AppRun.start().also {
        AppRun.idle { KueRouter.currentFragment is MainFragment && tabTitles(main()).isNotEmpty() }
    }

    /** The sticky withdraw request would replay into every later main page of the suite. */
    @After
    fun forgetWithdrawRequest() {
        // Removing the key from the bus's private map drops the sticky value, so later tests do
        // not replay it.
        val bus = LiveEventBusCore::class.java.getDeclaredField("bus").apply { isAccessible = true }
        (bus.get(LiveEventBusCore.get()) as MutableMap<*, *>).remove("show_with_draw_dialog")
    }

    /** Saves [route] as the notification route and resumes the started app; the notice videos shown before. */
    private fun resumeWithSavedRoute(route: String): Int {
        val controller = started()
        // Ad fill is turned on and the black config turned off so the notice video can show. Its
        // count is taken before the route is saved.
        StandInAdNetwork.fill = true
        AdConfigManager.blackConfig = false
        val videos = shown("in_notice_video")
        SysNotifyReceiver.set(route)
        // Pause then resume is what replays the saved route.
        controller.pause().resume()
        return videos
    }

    @Test
    fun savedNotificationRouteIsReplayedOnResumeWithItsVideoThenTheCoinDialog() {
        // coin_int=5 in the route must show as "+5金币" in the normalad dialog after one more notice
        // video.
        val videos = resumeWithSavedRoute("/module_mine/index?coin_int=5&adtype_int=3&notify_id_int=1&notify_show_id_int=2")
        AppRun.idle(5000) { dialogShows("normalad", "+5金币") }
        val mine = service().getBottomNavigationFragment("/module_mine/index")!!
        assertTrue(mine.isAdded && !mine.isHidden)
        assertEquals(videos + 1, shown("in_notice_video"))
        assertTrue(dialogShows("normalad", "+5金币"))
        // The saved route is cleared once it has been replayed.
        assertEquals("", SysNotifyReceiver.get())
    }

    @Test
    fun savedNotificationRouteWithoutNotifyIdsIsStillReplayedAndCleared() {
        // A route without notify ids must still select the mine tab, play one notice video and be
        // cleared.
        val videos = resumeWithSavedRoute("/module_mine/index?coin_int=5&adtype_int=3")
        AppRun.idle(5000) { SysNotifyReceiver.get().isEmpty() && shown("in_notice_video") > videos }
        val mine = service().getBottomNavigationFragment("/module_mine/index")!!
        assertTrue(mine.isAdded && !mine.isHidden)
        assertEquals(videos + 1, shown("in_notice_video"))
        assertEquals("", SysNotifyReceiver.get())
    }

    @Test
    fun backQueuesBackDialogThenTheSecondPressGoesHome() {
        val activity = started().get()
        // The first back press queues the "back" dialog, which is then shown and dismissed.
        activity.onBackPressed()
        assertTrue(DialogPoolManager.create("main").isHaveQueueDialog("back"))
        assertTrue(poolShows("back"))
        (main().childFragmentManager.findFragmentByTag("back") as BackDialog).dismissAllowingStateLoss()
        AppRun.idle(1500) { !DialogPoolManager.create("main").isHaveQueueDialog("back") }

        // Asked once a day: now a toast, then the second press within 5 s goes to the launcher.
        while (shadowOf(activity).nextStartedActivity != null) { }
        // The loop above drained any activities started earlier. This press only shows a toast and
        // starts nothing.
        activity.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        activity.onBackPressed()
        // A second press within 5 seconds starts the home launcher intent.
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun withdrawRequestQueuesTheWithdrawDialogAtMostOnceIn5s() {
        started()
        // A withdraw request of 0.3 queues the cash dialog, whose text must include +0.3元.
        LiveEventBus.get("show_with_draw_dialog", Double::class.java).post(0.3)
        assertTrue(DialogPoolManager.create("main").isHaveQueueDialog("RandomTakeCashSelectDialog3"))
        assertTrue(poolShows("RandomTakeCashSelectDialog3"))
        assertTrue(dialogShows("RandomTakeCashSelectDialog3", "现金红包入账+0.3元"))
        LiveEventBus.get("show_with_draw_dialog", Double::class.java).post(0.5)
        // A second request within 5 seconds queues nothing and is refused with a toast.
        assertEquals("点击频率过快！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun videoTabShowsTheDramaFeedWithAnInterstitialEveryThirdSwipe() {
        started()
        StandInAdNetwork.fill = true
        AdConfigManager.blackConfig = false
        // Ad fill is on, and the interstitial count is taken before the video tab opens.
        val ads = shown("in_recycle_video")
        main().requireView().findViewById<View>(R.id.navigation_7).performClick()
        AppRun.idle(500)
        val video = service().getBottomNavigationFragment("/module_ks_video/index")
        assertTrue(video is KsVideoFragment && video.isAdded && !video.isHidden)
        val next = ArrayList<View>().also { video!!.requireView().findViewsWithText(it, "ks_next", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
        repeat(2) { next.single().performClick() }
        AppRun.idle(500)
        // Two swipes to the next item show no interstitial.
        assertEquals(ads, shown("in_recycle_video"))
        next.single().performClick()
        AppRun.idle { shown("in_recycle_video") > ads }
        // The third swipe shows exactly one interstitial.
        assertEquals(ads + 1, shown("in_recycle_video"))
    }
}
