package com.ys.peaswalk

import android.content.Intent
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.HotStartBridge
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.peaswalk.viewmodule.MainViewModel
import com.zm.common.BaseActivity
import com.zm.common.livedata.HotStartLiveData
import com.zm.common.router.KueRouter
import configs.APP_MAIN
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import service.IMineService

/**
 * The launcher: runs the start-up loads, then forwards to [APP_MAIN] once the review state has
 * chosen it. Its intent keeps the `push` and `shortcutId` extras for the main page; a later intent
 * with them is handed on as the sticky PUSHGO event. Without a valid token it gets the tourist account
 * before the loads that need one, and the server's short cuts become the app's dynamic shortcuts.
 */
class MainActivity : BaseActivity(), HotStartBridge {

    val viewModel: MainViewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }

    private var hotState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        HotStartLiveData.observe(this, Observer<Boolean> { hotState = it })
        viewModel.reviewState.observe(this, Observer { KueRouter.forward(APP_MAIN) })
        viewModel.tokenValid.observe(this, Observer { valid ->
            if (valid) loadForAccount()
            else GlobalScope.launch(Dispatchers.IO) {
                KueRouter.service<IMineService>("/mine/service").initUserTemp()
                launch(Dispatchers.Main) { loadForAccount() }
            }
        })
        viewModel.shortCuts.observe(this, Observer { list ->
            ShortcutManagerCompat.setDynamicShortcuts(this, list.orEmpty().map {
                ShortcutInfoCompat.Builder(this, it.id.toString()).setShortLabel(it.name)
                    .setIntent(Intent(this, MainActivity::class.java).setAction(Intent.ACTION_VIEW)
                        .putExtra("shortcutId", it.id).putExtra("push", it.url))
                    .build()
            })
        })
        viewModel.initReviewState()
        viewModel.triggerToken()
        viewModel.initLevel()
        viewModel.loadTurnTableConfig()
    }

    /** The loads that need the account: run once the token check has answered (after the tourist is made). */
    private fun loadForAccount() {
        viewModel.initStep()
        viewModel.loadShortCuts()
        viewModel.loadAsyTime()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.hasExtra("push") == true || intent?.hasExtra("shortcutId") == true) {
            LiveEventBus.get("PUSHGO", Intent::class.java).post(intent)
        }
    }

    override fun inHotState(): Boolean = hotState
}
