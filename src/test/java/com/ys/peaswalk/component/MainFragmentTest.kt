package com.ys.peaswalk.component

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ys.module.mine.component.MineFragment
import com.ys.peaswalk.R
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import component.BackDialog
import com.zm.common.util.DialogPoolManager
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import service.OnBottomNavigationSelected
import testsupport.AppRun

/** The main tab host from the start: tabs, tab switching, push extra, back/exit and the video tab. */
@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    private fun main() = KueRouter.currentFragment as MainFragment

    private fun tabTitles(main: MainFragment): List<String> {
        val menu = main.requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
    }

    private fun service() = ARouter.getInstance().build("/main/service").navigation() as OnBottomNavigationSelected

    @Test
    fun storedNavListGivesTheTabsAndTheServiceSwitchesThem() {
        val stored = """{"data":[{"path":"/module_mine/index","name":"Me"},{"path":"/module_ks_video/index","name":"Video"},{"path":"/module_news/index","name":"News"},{"path":"/module_task/index","name":"Tasks"}]}"""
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
        assertEquals(R.id.navigation_7, nav.selectedItemId)

        val mine = service().switchFragment("/module_mine/index")
        AppRun.idle(500)
        assertTrue(mine is MineFragment)
        assertTrue(mine!!.isAdded && !mine.isHidden && video.isHidden)
        assertEquals(R.id.navigation_0, nav.selectedItemId)
    }

    @Test
    fun pushExtraRoutesBeforeTheTabsExist() {
        // pushGO runs in onCreate, before the tabs are built, so the route is pushed as a page.
        val intent = Intent(Intent.ACTION_MAIN).putExtra("push", "/module_mine/index")
        val activity = AppRun.start(intent).get()
        AppRun.idle { KueRouter.currentFragment is MineFragment }
        assertTrue(KueRouter.currentFragment is MineFragment)
        assertNull(activity.intent.getStringExtra("push"))
    }

}
