package com.ys.peaswalk.repository

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.zm.common.Kue
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInServer

/** The tab list: the server's answer (at the blank url) is no array, so the stored list or the built-in one is used. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainRepositoryNavTabsTest {

    @Before
    fun setUp() {
        // getSp later reads through Kue.kue, so Kue.init has to run before anything else here.
        Kue.init(RuntimeEnvironment.getApplication())
        StandInServer.start()
        StandInServer.reset()
    }

    private fun paths() = MainRepository.getNavTabs()!!.map { it.path }

    @Test
    fun storedListOfThreeOrMoreIsUsedElseTheBuiltInOne() {
        assertEquals(
            listOf("/module_walk/index", "/module_ks_video/index", "/module_walk/cherished_desire", "/module_mine/index"),
            paths()
        )
        val stored = """{"data":[{"path":"/module_walk/index","name":"a"},{"path":"/module_mine/index","name":"b"},{"path":"/module_ks_video/index","name":"c"}]}"""
        Kue.kue.getSp().edit().putString("SP_NAV_CONFIG", stored).commit()
        assertEquals(listOf("/module_walk/index", "/module_mine/index", "/module_ks_video/index"), paths())

        val tooShort = """{"data":[{"path":"/module_walk/index","name":"a"},{"path":"/module_mine/index","name":"b"}]}"""
        Kue.kue.getSp().edit().putString("SP_NAV_CONFIG", tooShort).commit()
        assertEquals(4, paths().size)
    }
}
