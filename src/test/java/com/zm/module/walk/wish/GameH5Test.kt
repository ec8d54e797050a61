/*
 * Opens the H5 game page through the router and calls its "$zm" JavaScript interface directly, as
 * the page's script would. The first test waits for the balance text, then checks the loaded URL
 * and the balance read back in yuan. It then claims a red packet and checks that the amount is
 * emitted to the page as a 'pack' event. The second test stores a bottom-tab list that includes
 * the game, then checks that its privacy call opens the policy page.
 */
package com.zm.module.walk.wish

import android.webkit.WebView
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.module.task.component.SecretsFragment
import com.zm.module.walk.component.GameH5Activity
import com.zm.module.walk.helper.GameH5Helper
import configs.H5
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import testsupport.AppRun

/** The H5 mini-game page: the game loads once the balance is known; the page's $zm bridge answers; its links open their pages. */
@RunWith(RobolectricTestRunner::class)
class GameH5Test {

    @Test
    fun gameLoadsAfterTheBalanceAndItsBridgeAnswers() {
        StandInServer.start()
        StandInServer.reset()
        AppRun.start()
        val account = WishTest.signIn()
        // Cash is kept at 100000 units per yuan, so 150000 reads back from queryRedMoney as "1.5".
        account.cash = 150000 // 1.5 yuan

        KueRouter.mLastClickTime = 0
        KueRouter.push("/module_walk/home_task_game_h5")
        // Waits until the current route is the game page and its money field is non-empty; the URL
        // check comes only after that.
        AppRun.idle { (KueRouter.currentFragment as? GameH5Activity)?.money?.isNotEmpty() == true }
        val page = KueRouter.currentFragment as GameH5Activity
        val web = shadowOf(page.webView as WebView)
        assertEquals("https://h5-game.example/web/index.html", web.lastLoadedUrl)

        // what the game page calls on "$zm"
        val bridge = web.getJavascriptInterface("\$zm") as GameH5Helper
        assertEquals("1.5", bridge.queryRedMoney())
        bridge.getRedPackageMoney()
        AppRun.idle { account.claims.any { it.kind == "redbag010" } }
        // The units the server recorded for this claim are the value the page must echo in its
        // emit call.
        val units = account.claims.single { it.kind == "redbag010" }.units
        AppRun.idle { web.lastEvaluatedJavascript?.contains("pack") == true }
        assertEquals("\$event.emit('pack', '$units')", web.lastEvaluatedJavascript)
        assertTrue(page.loadingImageView.isAnimating || page.loadingImageView.visibility == android.view.View.VISIBLE)
    }

    @Test
    fun privacyLinkOpensThePolicyPage() {
        StandInServer.start()
        StandInServer.reset()
        // the game as a bottom tab (球球), as a stored tab list gives it
        Kue.kue.getSp().edit().putString("SP_NAV_CONFIG", """{"data":[{"path":"/module_walk/index","name":"首页"},""" +
            """{"path":"/module_walk/home_task_game_h5","name":"球球"},{"path":"/module_mine/index","name":"我的"}]}""").commit()
        WishTest.signIn()
        AppRun.start()
        val game = AppRun.openTab("球球") as GameH5Activity

        // the game page's privacy link
        (shadowOf(game.webView as WebView).getJavascriptInterface("\$zm") as GameH5Helper).onProtocol2()
        AppRun.idle { (KueRouter.currentFragment as? SecretsFragment)?.webView != null }

        val page = KueRouter.currentFragment as SecretsFragment
        assertEquals(H5.PRIVACE_POLICY, shadowOf(page.webView as WebView).lastLoadedUrl)
    }
}
