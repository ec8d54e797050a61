package com.zm.module.walk.component

import android.widget.TextView
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.module.walk.R
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Account
import standin.StandInServer
import testsupport.AppRun

/** The walk page (route /module_walk/walk), from the start of the app, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WalkPageTest {
    private lateinit var page: WalkFragment
    private lateinit var account: Account

    @Before
    fun open() {
        StandInServer.start()
        StandInServer.reset()
        account = StandInServer.state.newAccount("walk-udi")
        AppRun.signIn(account)
        AppRun.start()
        KueRouter.push("/module_walk/walk")
        AppRun.idle { KueRouter.currentFragment is WalkFragment }
        page = KueRouter.currentFragment as WalkFragment
        // The test reads mNewcomerDialog.coin, so setup blocks here until the dialog is added,
        // within the 4000 limit.
        AppRun.idle(4000) { page.mNewcomerDialog.isAdded }
    }

    @Test
    fun showsStepsAndTheServersNewcomerCoins() {
        val steps = page.requireView().findViewById<TextView>(R.id.txt_walk_number).text.toString()
        // No sensor readings are sent here, so any whole number passes; the check is only that the
        // text parses as a Long.
        assertTrue("steps shown: '$steps'", steps.toLongOrNull() != null)
        // task 16 open on the server: the newcomer dialog carries its coins
        assertEquals("100", page.mNewcomerDialog.coin)
        // The same coins are also kept in shared preferences under NEWCOMER_COIN.
        assertEquals("100", Kue.kue.getSp().getString("NEWCOMER_COIN", null))
    }
}
