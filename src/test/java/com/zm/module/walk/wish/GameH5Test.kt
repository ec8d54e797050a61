package com.zm.module.walk.wish

import android.webkit.WebView
import com.zm.common.router.KueRouter
import com.zm.module.walk.component.GameH5Activity
import com.zm.module.walk.helper.GameH5Helper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testsupport.AppRun

/** The H5 mini-game page: the game loads once the balance is known; the page's $zm bridge answers. */
@RunWith(RobolectricTestRunner::class)
class GameH5Test {

    @Test
    fun gameLoadsAfterTheBalanceAndItsBridgeAnswers() {
        StandInServer.start()
        StandInServer.reset()
        AppRun.start()
        val account = WishTest.signIn()
        account.cash = 150000 // 1.5 yuan

        KueRouter.mLastClickTime = 0
        KueRouter.push("/module_walk/home_task_game_h5")
        AppRun.idle { (KueRouter.currentFragment as? GameH5Activity)?.money?.isNotEmpty() == true }
        val page = KueRouter.currentFragment as GameH5Activity
        val web = shadowOf(page.webView as WebView)
        assertEquals("https://h5-game.example/web/index.html", web.lastLoadedUrl)

        // what the game page calls on "$zm"
        val bridge = web.getJavascriptInterface("\$zm") as GameH5Helper
        assertEquals("1.5", bridge.queryRedMoney())
        bridge.getRedPackageMoney()
        AppRun.idle { account.claims.any { it.kind == "redbag010" } }
        val units = account.claims.single { it.kind == "redbag010" }.units
        AppRun.idle { web.lastEvaluatedJavascript?.contains("pack") == true }
        assertEquals("\$event.emit('pack', '$units')", web.lastEvaluatedJavascript)
        assertTrue(page.loadingImageView.isAnimating || page.loadingImageView.visibility == android.view.View.VISIBLE)
    }
}
