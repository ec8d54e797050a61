/*
 * Connects an HTML5 game running in a WVJBWebView to the native app. Methods marked
 * @JavascriptInterface are called from page script and forward to GameCallback, the view model,
 * the reporting SDKs or the ad pipeline. Native-side methods send commands back to the page by
 * running script through evaluateJavascript. Ad requests start at onRewardAdShow or
 * onInterstitialAdShow, pass through loadEncourageVideoAd and loadAd, and each ad step reaches the
 * page as a $event.emit call built by sendEvent and emitToWeb. Use the secondary constructor, so
 * that the lateinit viewModel and viewLifecycleOwner are set before any bridge method reads them.
 */
package com.zm.module.walk.helper

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.android.sdk.report.BaseReportSDK
import com.jeremyliao.liveeventbus.LiveEventBus
import datareport.DataReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CashMoneyLiveData
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import wendu.webviewjavascriptbridge.WVJBWebView

class GameH5Helper() {
    private var context: Context? = null
    /**
     * The no-arg constructor leaves this and rootLayout null, and the methods that need them then
     * do nothing.
     */
    private var webView: WVJBWebView? = null
    private var rootLayout: RelativeLayout? = null
    /**
     * Assigned by the host; every bridge method that forwards to it skips the call while it is
     * null.
     */
    var callback: GameCallback? = null
    lateinit var viewModel: GemaViewModel
    /**
     * Handed to the page by queryRedMoney; a null or empty value there triggers a cash refresh.
     */
    var money: String? = null
    lateinit var viewLifecycleOwner: LifecycleOwner

    constructor(
        mContext: Context?,
        webView: WVJBWebView,
        rootViewLayout: RelativeLayout,
        viewModel: GemaViewModel,
        money: String?,
        viewLifecycleOwner: LifecycleOwner
    ) : this() {
        context = mContext
        this.webView = webView
        rootLayout = rootViewLayout
        this.viewModel = viewModel
        this.money = money
        this.viewLifecycleOwner = viewLifecycleOwner
    }

    /**
     * Writes 0 to both the audio and music volume keys in the page's $persistence store;
     * unmuteGameSound writes 1 to the same keys.
     */
    fun muteGameSound() {
        webView?.evaluateJavascript("\$persistence.set(\"audio:volume\", 0);\$persistence.set(\"music:volume\", 0);")
    }

    @JavascriptInterface
    fun getRedPackageMoney() {
        viewModel.receiveV2()
    }

    fun getRedMoney(money: String) {
        Timber.i("getRedMoney - %s", money)
    }

    @JavascriptInterface
    fun loadViewError() {
        if (callback != null) {
            callback!!.onViewError()
        }
    }

    /**
     * LiveData.observe must run on the main thread, which is why loadEncourageVideoAd dispatches
     * here on Dispatchers.Main. The observer is tied to viewLifecycleOwner. For AdType.REWARD the
     * page receives ad:reward with type 1 on load, 2 on show, 11 on reward and 4 on close, or -1
     * on failure.
     */
    fun loadAd(type: AdType, sspName: String) {
        if (rootLayout != null) AdViewFactory.requestAd(sspName).observe(
            viewLifecycleOwner,
            Observer { requestAd: AdInfo? ->
                if (requestAd != null && requestAd.success) {
                    // The ad is placed inside rootLayout; a null result means no ad could be
                    // built, so the page gets ERROR and no listeners are attached.
                    val ad = AdPoolFactory.loadAd(requestAd, rootLayout!!)
                    if (ad == null) {
                        sendEvent(type.toEvent(), AdEvent.ERROR.value)
                        return@Observer
                    }
                    sendEvent(type.toEvent(), AdEvent.LOAD.value)
                    ad.onAdShow {
                        Timber.i("loadAd onAdShow")
                        sendEvent(
                            type.toEvent(),
                            AdEvent.SHOW.value
                        )
                    }
                    ad.onReward {
                        Timber.i("loadAd onReward")
                        sendEvent(
                            type.toEvent(),
                            AdEvent.REWARD.value
                        )
                    }
                    ad.onAdClose {
                        Timber.i("loadAd onAdClose")
                        sendEvent(
                            type.toEvent(),
                            AdEvent.HIDE.value
                        )
                    }
                } else {
                    sendEvent(type.toEvent(), AdEvent.ERROR.value)
                }
            })
    }

    /**
     * Positions 1, 2 and 3 select a slot name; any other number leaves the name empty.
     */
    fun loadEncourageVideoAd(type: AdType, position: Int) {
        // Maps the game's ad slot to its SSP name
        var sspName = ""
        when (position) {
            1 -> sspName = "in_game_video1"
            2 -> sspName = "in_game_video2"
            3 -> sspName = "in_game_chaping"
        }
        // WebView calls @JavascriptInterface methods off the main thread, so the ad request is
        // moved to Main before it observes LiveData.
        GlobalScope.launch(Dispatchers.Main) { loadAd(type, sspName) }
    }

    fun unmuteGameSound() {
        webView?.evaluateJavascript("\$persistence.set(\"audio:volume\", 1);\$persistence.set(\"music:volume\", 1);")
    }

    fun pauseGame() {
        webView?.evaluateJavascript("cc.game.pause()")
    }

    @JavascriptInterface
    fun onGameEnter() {
        Timber.i("onGameEnter")
        if (callback != null) {
            callback!!.onGameEnter()
        }
    }

    @JavascriptInterface
    fun onGameExit() {
        Timber.i("onGameExit")
        if (callback != null) {
            callback!!.onGameExit()
        }
    }

    @JavascriptInterface
    fun onInterstitialAdHide() {
        // Reports HIDE directly, without loading or showing anything.
        sendEvent(AdType.INTERSTITIAL.toEvent(), AdEvent.HIDE.value)
    }

    @JavascriptInterface
    fun onInterstitialAdShow(id: String) {
        // The id must be integer text, or toInt throws; for example "3" requests in_game_chaping.
        loadEncourageVideoAd(AdType.INTERSTITIAL, id.toInt())
    }

    @JavascriptInterface
    fun onProtocol1() {
        Timber.i("onProtocol1")
        if (callback != null) {
            callback!!.onProtocol1()
        }
    }

    @JavascriptInterface
    fun onProtocol2() {
        Timber.i("onProtocol2")
        if (callback != null) {
            callback!!.onProtocol2()
        }
    }

    @JavascriptInterface
    fun onRewardAdHide() {
        sendEvent(AdType.REWARD.toEvent(), AdEvent.HIDE.value)
    }

    @JavascriptInterface
    fun onRewardAdShow(id: String) {
        loadEncourageVideoAd(AdType.REWARD, id.toInt())
    }

    @JavascriptInterface
    fun onTraceDuplex(event: String, payload: String) {
        Timber.i("onTraceDuplex - event(%s) payload(%s)", event, payload)
        // The payload is split on colons, so "a:b:c" becomes ["a", "b", "c"]. onTraceSimplex
        // reports in exactly the same way under the same "smug" category.
        BaseReportSDK.onOneEvent("smug", event, payload.split(":").toList())
    }

    @JavascriptInterface
    fun onTraceSimplex(event: String, payload: String) {
        Timber.i("onTraceSimplex - event(%s) payload(%s)", event, payload)
        BaseReportSDK.onOneEvent("smug", event, payload.split(":").toList())
    }

    /**
     * For money "1.5" this runs $event.emit('pack', '1.5') in the page.
     */
    fun receiveCallback(money: String) {
        Timber.i("receiveCallback - %s", money)
        if (webView != null) {
            val format =
                String.format("\$event.emit('%s', '%s')", "pack", money)
            webView!!.evaluateJavascript(format)
        }
    }

    fun resumeGame() {
        webView?.evaluateJavascript("cc.game.resume()")
    }

    @JavascriptInterface
    fun queryRedMoney(): String {
        // The log shows "0" for null, but the return value is "". A refresh is only requested
        // here, and the current value is returned at once, not the refreshed one.
        Timber.i("queryRedMoney - %s", if (money == null) "0" else money)
        if (money == null || money == "") {
            CashMoneyLiveData.instance.refresh()
        }
        return money ?: ""
    }

    @JavascriptInterface
    fun report(en: String?, sub_en: String?, p1: String?, p2: String?, p3: String?) {
        // Nothing is reported unless both en and sub_en are non-empty. Null parameters are
        // dropped, so later values shift forward: p1 null, p2 "x", p3 null gives ["x"].
        if (en != null && !en.isEmpty() && sub_en != null && !sub_en.isEmpty()) {
            val lists: MutableList<String> = ArrayList()
            if (p1 != null) {
                lists.add(p1)
            }
            if (p2 != null) {
                lists.add(p2)
            }
            if (p3 != null) {
                lists.add(p3)
            }
            DataReporter.instance.report(en, sub_en, lists)
        }
    }

    @JavascriptInterface
    fun syncMoney() {
        // Posts this helper itself on the "sync_money" channel, so subscribers receive the
        // instance rather than an amount.
        LiveEventBus.get<Any>("sync_money").post(this)
    }

    /**
     * Builds a payload holding only the type code, for example {"type":4}; a JSONException is
     * logged and the event is dropped.
     */
    private fun sendEvent(eventName: String?, type: Int) {
        try {
            val payload = JSONObject()
            payload.put("type", type)
            emitToWeb(eventName, payload)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same as the single-code form but adds a "payload" field, as an Int here and a String in the
     * next overload.
     */
    private fun sendEvent(eventName: String?, type: Int, payload: Int) {
        try {
            val eventData = JSONObject()
            eventData.put("type", type)
            eventData.put("payload", payload)
            emitToWeb(eventName, eventData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun sendEvent(eventName: String?, type: Int, payload: String?) {
        try {
            val eventData = JSONObject()
            eventData.put("type", type)
            eventData.put("payload", payload)
            emitToWeb(eventName, eventData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The JSON text is placed inside single quotes and parsed by the page. For example, ad:reward
     * with {"type":2} becomes $event.emit('ad:reward', JSON.parse('{"type":2}')).
     */
    private fun emitToWeb(eventName: String?, eventData: JSONObject) {
        if (null != webView) {
            val format = String.format(
                "\$event.emit('%s', JSON.parse('%s'))",
                eventName,
                eventData.toString()
            )
            webView!!.evaluateJavascript(format)
        }
    }

    /**
     * The value of each constant is the numeric type code sent to the page in the event payload.
     */
    enum class AdEvent(val value: Int) {
        LOAD(1), SHOW(2), LAYOUT(3), HIDE(4), REWARD(11), ERROR(-1);
    }

    /**
     * Each constant gives the page-side event name it is reported under, in the form "ad:<kind>".
     */
    enum class AdType {
        BANNER {
            override fun toEvent(): String {
                return "ad:banner"
            }
        },
        DIALOGUE {
            override fun toEvent(): String {
                return "ad:dialogue"
            }
        },
        INTERSTITIAL {
            override fun toEvent(): String {
                return "ad:interstitial"
            }
        },
        REWARD {
            override fun toEvent(): String {
                return "ad:reward"
            }
        },
        SPLASH {
            override fun toEvent(): String {
                return "ad:splash"
            }
        };

        abstract fun toEvent(): String
    }

    /**
     * Implemented by the host screen to receive the game lifecycle and view error signals that the
     * bridge methods forward.
     */
    interface GameCallback {
        fun onGameEnter()
        fun onGameExit()
        fun onViewError()
        fun onClose()
        fun onProtocol1()
        fun onProtocol2()
    }
}
