/*
 * Seeds three accounts with today's steps on a reset StandInServer. It then checks that the rank
 * view model lists them by steps, highest first, through both its LiveData accessors.
 */
package com.zm.sport_zy

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.zm.common.Kue
import com.zm.sport_zy.modle.HwRunViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HwRunViewModelTest {

    @Test
    fun rankListIsTodaysStepsMostFirst() {
        StandInServer.start()
        StandInServer.reset()
        val state = StandInServer.state
        val today = state.clock.today()
        state.newAccount("a").apply { nickName = "慢"; steps[today] = 1200L }
        state.newAccount("b").apply { nickName = "快"; steps[today] = 9000L }
        state.newAccount("c").apply { nickName = "中"; steps[today] = 4000L }
        // Kue is initialised only after the accounts exist, and before the view model is created.
        Kue.init(RuntimeEnvironment.getApplication())

        val viewModel = HwRunViewModel()
        val items = viewModel.rankListLiveData()
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, sleeping 50 ms and running main-looper tasks on each pass, until
        // the rank list is published. A value still null at the deadline fails on the !! below.
        while (items.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("快", "中", "慢"), items.value!!.map { it.nickName() })
        assertEquals(listOf(9000L, 4000L, 1200L), viewModel.getRankList().value!!.map { it.step })
    }
}
