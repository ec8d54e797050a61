/*
 * Hosts a web game page in a routed screen, exposing a GameH5Helper to the page's JavaScript as
 * "$zm" and relaying game events back to navigation and UI. initView binds the views and calls
 * javascriptObject, which builds the helper. initData then either loads the page at once, when a
 * money argument was passed, or asks the view model for cash info, whose observer stores the
 * amount and loads the page. listener watches load progress with a restartable 10-second timer.
 * The timer and isHandle are shared with onDestroy, and listener only attaches the game callback
 * if javascriptObject has already created the helper.
 */
package com.zm.module.walk.component

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.cp.sdk.common.utils.NetWorkTypeHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.util.LogUtils
import com.zm.module.walk.R
import com.zm.module.walk.helper.GameH5Helper
import com.zm.module.walk.helper.GemaViewModel
import configs.H5
import datareport.DataReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livedata.CashMoneyLiveData
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import wendu.webviewjavascriptbridge.WVJBWebView

@Route(path = "/module_walk/home_task_game_h5")
class GameH5Activity : BaseH5Activity() {

    /**
     * Created directly rather than through a ViewModel provider, and handed to the helper, so both
     * share one instance.
     */
    val viewModel by lazy { GemaViewModel() }
    /**
     * Null until javascriptObject runs, which is why every use goes through a safe call.
     */
    var helper: GameH5Helper? = null

    var timer: CountDownTimer? = null
    /**
     * Set once the timeout has fired, so later sub-100 progress events start no new timer until
     * progress reaches 100 or the screen is destroyed.
     */
    var isHandle = false

    /**
     * Filled from the "money" route argument by the generated injector; empty means the amount
     * must be fetched first.
     */
    @Autowired
    @JvmField
    var money: String = ""

    /**
     * While true, entering the game mutes its sound and becoming visible does not resume it;
     * onGameEnter clears it.
     */
    var proLoad = false

    override fun initData() {
        if (money.isNullOrEmpty()) {
            viewModel.refreshCashMoneyInfo()
        } else {
            webView.loadUrl("https://h5-game.example/web/index.html")
        }
    }

    override fun initView() {
        // Each lookup is optional; if the view is missing, the fields keep whatever the base class
        // holds and javascriptObject is skipped.
        view?.findViewById<WVJBWebView>(R.id.web_view)?.run {
            webView = this
        }
        view?.findViewById<RelativeLayout>(R.id.root_view_layout)?.run {
            rootViewLayout = this
        }
        view?.findViewById<ImageView>(R.id.game_close_iv)?.run {
            closeIv = this
        }

        view?.findViewById<LottieAnimationView>(R.id.loading_view)?.run {
            loadingImageView = this
        }

        view?.run {
            javascriptObject()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun javascriptObject() {
        // The helper captures money at this point, so when it was empty the cashInfoData observer
        // must push the fetched value in later.
        helper = GameH5Helper(
            context,
            webView,
            rootViewLayout,
            viewModel,
            money,
            viewLifecycleOwner
        )
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(
            helper,
            "\$zm"
        )
        // The close button stays hidden while the loading animation plays; failure paths swap the
        // two back.
        closeIv.visibility = View.GONE
        loadingImageView.visibility = View.VISIBLE

        loadingImageView.setAnimation(R.raw.gema_loading)
        loadingImageView.playAnimation()
    }

    override fun listener() {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (NetWorkTypeHelper.getInstance(context).networkTypeInt == 0) {
                    Toast.makeText(context, "网络断开，请稍后重试!", Toast.LENGTH_LONG).show()
                    closeIv.visibility = View.VISIBLE
                    loadingImageView.visibility = View.GONE
                } else {
                    Log.e("loading", newProgress.toString())
                    // Every progress below 100 cancels and restarts the countdown, so the timeout
                    // counts from the latest update: progress 30 at 0 s and 70 at 4 s with no 100
                    // fails at 14 s.
                    if (newProgress != 100) {
                        if (!isHandle) {
                            if (timer != null) {
                                timer?.cancel()
                                timer = null
                            }
                            // Report a load failure if the page is not finished within 10 seconds
                            timer = object : CountDownTimer(10000, 1000) {
                                override fun onTick(p0: Long) {
                                }

                                override fun onFinish() {
                                    Toast.makeText(context, "加载失败，请稍后重试!", Toast.LENGTH_LONG).show()
                                    closeIv.visibility = View.VISIBLE
                                    loadingImageView.visibility = View.GONE
                                    isHandle = true
                                }

                            }
                            timer?.start()
                        }
                    } else {
                        // Clearing the flag lets a later reload time out again.
                        isHandle = false
                        timer?.cancel()
                        timer = null
                        closeIv.visibility = View.GONE
                        loadingImageView.visibility = View.GONE
                    }
                }
            }
        }

        helper?.callback = object : GameH5Helper.GameCallback {
            override fun onGameEnter() {
                // Posted to the main dispatcher so the view change runs on the UI thread,
                // whichever thread invokes the callback.
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    loadingImageView.visibility = View.GONE
                }
                if (proLoad) {
                    helper?.muteGameSound()
                }
                proLoad = false
            }

            override fun onGameExit() {
                // Announces "sync_money" before leaving so observers can refresh the balance;
                // onClose, the close button and onDestroy post it too.
                LiveEventBus.get<Any>("sync_money").post(this@GameH5Activity)
                router.back()
            }

            override fun onProtocol2() {
                router.push(
                    "/module_mine/index/secrets", mapOf("url" to H5.PRIVACE_POLICY)
                )
            }

            override fun onProtocol1() {
                router.push(
                    "/module_mine/index/secrets", mapOf("url" to H5.HW_USER_AGREEMENT)
                )
            }

            override fun onViewError() {
                Toast.makeText(context, "加载失败，请稍后重试!", Toast.LENGTH_LONG).show()
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    closeIv.visibility = View.VISIBLE
                    loadingImageView.visibility = View.GONE
                }
            }

            override fun onClose() {
                LiveEventBus.get<Any>("sync_money").post(this@GameH5Activity)
                router.back()
            }
        }
        // Tied to the view lifecycle, so the observer stops when the view is destroyed; each event
        // unmutes the game.
        LiveEventBus.get<Any>("game_pro_load")
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer {
                helper?.unmuteGameSound()
            })
    }

    override fun observer() {
        viewModel.taskReceiveData.observe(this) {
            // Only a non-null get_icon is forwarded to the helper.
            it?.run {
                this.get_icon?.run {
                    helper?.receiveCallback(this)
                }
            }
        }

        CashMoneyLiveData.instance.observe(
            this
        ) { t ->
            t?.run {
                helper?.getRedMoney("${t.money}")
            }
        }

        // The fetch path started in initData: stores the amount, updates the helper, then loads
        // the page, and it does so again on every emission.
        viewModel.cashInfoData.observe(
            this,
            Observer {
                money = it.money.toString()
                helper?.money = money
                webView.loadUrl("https://h5-game.example/web/index.html")
            })
    }

    override fun onClick() {
        closeIv.setOnClickListener {
            webView.destroy()
            LiveEventBus.get<Any>("sync_money").post(this@GameH5Activity)
            router.back()
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onHidden() {
        super.onHidden()
        helper?.pauseGame()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Cancelling the timer stops onFinish from touching the views after teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
        LiveEventBus.get<Any>("sync_money").post(this)
        isHandle = false
        timer?.cancel()
        timer = null
    }

    override fun onResume() {
        super.onResume()
        LogUtils.tag("GameH5Activity").d("onResume isVisible = $isVisible")
        // A resumed but hidden screen keeps its web view paused.
        if (isVisible) {
            webView.onResume()
        } else {
            webView.onPause()
        }
    }

    override fun onVisible() {
        super.onVisible()
        DataReporter.instance.report("qqy", "s")
        if (isWebViewInited) {
            webView.onResume()
        }
        // The game resumes only when proLoad is false, but its sound is unmuted in every case.
        if (!proLoad) {
            helper?.resumeGame()
        }
        helper?.unmuteGameSound()
    }
}
