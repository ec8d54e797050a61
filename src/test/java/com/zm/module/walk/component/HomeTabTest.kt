package com.zm.module.walk.component

import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.MyApplication
import com.zm.common.router.KueRouter
import com.zm.module.walk.R
import com.zm.module.walk.core.TodayStepService
import com.zm.module.walk.viewmodeule.TaskPrincipalLineViewModel
import com.zm.module.walk.widget.scratchcard.ScratchCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppRun

/** The home tab ("/module_walk/index") reached from the start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class HomeTabTest {

    @Before
    fun bindStepService() {
        AppRun.dropCrashLoop()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(TodayStepService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TodayStepService::class.java), service.onBind(Intent()))
    }

    private fun openHome(): HomeFragment {
        AppRun.start()
        KueRouter.push("/module_walk/index")
        AppRun.idle(5000) { KueRouter.getCurrentFragment() is HomeFragment }
        return KueRouter.getCurrentFragment() as HomeFragment
    }

    @Test
    fun homeShowsStepGridAndTaskRows() {
        val home = openHome()
        AppRun.idle(3000) { home.view?.findViewById<RecyclerView>(R.id.rv_change)?.adapter?.itemCount == 5 }
        val grid = home.requireView().findViewById<RecyclerView>(R.id.rv_change)
        assertEquals(5, grid.adapter!!.itemCount)
        assertEquals(4, home.adapter.data.size)
        // a second load replaces the rows instead of appending four more
        home.viewModel.loadDefaultTaskList()
        AppRun.idle(500)
        assertEquals(4, home.adapter.data.size)
    }

    @Test
    fun mainLineTasksAreTheActiveDaysOnesOrTheFallback() {
        openHome()
        val vm = TaskPrincipalLineViewModel()
        vm.loadTaskConfig()
        AppRun.idle(5000) { vm.taskConfigList.value != null }
        val tasks = vm.taskConfigList.value!!
        assertTrue(tasks.isNotEmpty())
        // every kept task is for the user's active day count or for any day (1000001)
        assertTrue(tasks.all { it.active_days == vm.activeDays || it.active_days == 1000001 })

        // with the server gone, the retries end in today's cached list
        System.setProperty("api.base", "http://127.0.0.1:1/")
        try {
            val offline = TaskPrincipalLineViewModel()
            offline.loadTaskConfig()
            AppRun.idle(8000) { offline.taskConfigList.value != null }
            assertEquals(tasks.map { it.task_number }, offline.taskConfigList.value!!.map { it.task_number })
            offline.clear()
            val fresh = TaskPrincipalLineViewModel()
            fresh.loadTaskConfig()
            AppRun.idle(8000) { fresh.taskConfigList.value != null }
            assertEquals(listOf("9999"), fresh.taskConfigList.value!!.map { it.task_number })
        } finally {
            System.setProperty("api.base", standin.StandInServer.baseUrl!!)
        }
    }
}
