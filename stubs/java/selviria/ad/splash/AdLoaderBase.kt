// Stand-in for the selviria ad SDK (selviria.ad.splash.AdLoaderBase): base of the show adapters; turns an adapter's SDK events into the app's AdView callbacks.
package selviria.ad.splash

import ad.AdView
import ad.AdViewFactory as MagicAdViewFactory
import ad.tracking.adma.report.ADMA
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import selviria.ad.AdViewFactory

/**
 * One ad from request to close. An adapter calls [create] to load (or takes a ready ad from
 * [loader], then calls [onCacheHit]), and [loadAD] to show it in a container. Its SDK events go
 * through the callbacks: [successCallback] / [failCallback] answer the request (a failure while
 * showing is "no ad"), [impressionCallback] keeps the shown ad's info, [onImpressionNotified]
 * reports the show once, [rewardedCallback] the reward (and the end of the video),
 * [closeCallback] the close. The app's callbacks run on the main thread; a show that does not
 * start within [SHOW_TIMEOUT_MS] times out. Video ads show as a plain placeholder over the
 * container while they play.
 */
abstract class AdLoaderBase : AdView {

    var sspName: String = ""
    var priority: Int = 0
    var posId: String = ""
    var slot: String = ""
    var session: String = ""

    /** A preloaded ad from the pool (what the matching AdBase loader handed to notifySuccess). */
    var loader: Any? = null
    var container: ViewGroup? = null
    var currentActivity: Activity? = null

    val adContext: Context
        get() = currentActivity ?: AdViewFactory.app

    /** Requested size in dp (0 = the SDK's default). */
    var width: Float = 0f
    var height: Float = 0f

    /** Set by the ad wrapper: told once whether the request got an ad, and whether from the pool. */
    var onRequestAnswered: ((Boolean, Boolean) -> Unit)? = null

    /** The shown ad's info ("pr" price ...), and the last result report. */
    var impressionInfo: Map<String, String> = emptyMap()
        private set
    var resultInfo: Map<String, String> = emptyMap()
        private set

    var isLoading = false
        private set
    var isShown = false
        private set
    var isClosed = false
        private set

    private var answered = false
    private var showClaimed = false
    private var showing = false
    private var placeholder: View? = null

    private val showCallbacks = ArrayList<() -> Unit>()
    private val rewardCallbacks = ArrayList<() -> Unit>()
    private val completeCallbacks = ArrayList<() -> Unit>()
    private val closeCallbacks = ArrayList<() -> Unit>()
    private val noAdCallbacks = ArrayList<() -> Unit>()
    private val timeOutCallbacks = ArrayList<() -> Unit>()

    private val main = Handler(Looper.getMainLooper())
    private val timeout = Runnable {
        if (!isShown && !isClosed) {
            isClosed = true
            removePlaceholder()
            fire(timeOutCallbacks)
        }
    }

    val successCallback: () -> Unit = {
        isLoading = false
        answer(true, false)
    }

    val failCallback: () -> Unit = {
        isLoading = false
        if (showing) {
            if (!isClosed) {
                isClosed = true
                main.removeCallbacks(timeout)
                removePlaceholder()
                dispatch(MagicAdViewFactory.ACT_FAIL)
                fire(noAdCallbacks)
            }
        } else {
            answer(false, false)
        }
    }

    val clickCallback: () -> Unit = {
        dispatch(MagicAdViewFactory.ACT_CLICK)
    }

    val closeCallback: () -> Unit = {
        if (!isClosed) {
            isClosed = true
            main.removeCallbacks(timeout)
            removePlaceholder()
            dispatch(MagicAdViewFactory.ACT_CLOSE)
            fire(closeCallbacks)
            main.post { destroy() }
        }
    }

    val rewardedCallback: () -> Unit = {
        fire(rewardCallbacks)
        fire(completeCallbacks)
    }

    val impressionCallback: (Map<String, String>) -> Unit = { map ->
        impressionInfo = map
    }

    val resultCallback: (Map<String, String>) -> Unit = { map ->
        resultInfo = map
    }

    private fun answer(ok: Boolean, fromCache: Boolean) {
        if (answered) return
        answered = true
        onRequestAnswered?.invoke(ok, fromCache)
    }

    private fun dispatch(act: String) {
        MagicAdViewFactory.dispatch(act, slot, sspName, session)
    }

    /** Posts the callbacks to the main thread, after what is running now. */
    private fun fire(callbacks: List<() -> Unit>) {
        val copy = ArrayList(callbacks)
        main.post { copy.forEach { it.invoke() } }
    }

    /** True the first time only: an ad is shown once. */
    fun claimShow(): Boolean {
        if (showClaimed || isClosed) return false
        showClaimed = true
        return true
    }

    fun onImpressionNotified() {
        if (isShown) return
        isShown = true
        main.removeCallbacks(timeout)
        dispatch(MagicAdViewFactory.ACT_SHOW)
        fire(showCallbacks)
    }

    fun onCacheHit() {
        isLoading = false
        answer(true, true)
    }

    fun markLoading() {
        isLoading = true
    }

    fun reportCacheHit() {
        reportStatusMessage(mapOf("code" to 200, "placement" to posId, "cache" to true))
    }

    /** Before a native ad is rendered into the container. */
    fun prepareShow() {
        markShowing()
    }

    /** Before a video is played: a plain placeholder covers the container until the ad closes. */
    fun prepareVideoShow() {
        markShowing()
        val parent = container ?: return
        val view = View(parent.context)
        view.setBackgroundColor(Color.BLACK)
        view.isClickable = true
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        placeholder = view
    }

    private fun markShowing() {
        if (showing) return
        showing = true
        main.postDelayed(timeout, SHOW_TIMEOUT_MS)
    }

    private fun removePlaceholder() {
        val view = placeholder ?: return
        placeholder = null
        (view.parent as? ViewGroup)?.removeView(view)
    }

    fun reportStatusMessage(message: Any) {
        @Suppress("UNCHECKED_CAST")
        val map = (message as? Map<String, Any?>) ?: mapOf("message" to message)
        ADMA.report(map + mapOf("ssp" to sspName, "apo" to slot))
    }

    fun reportStatusWithPrice(status: Int, price: String) {
        ADMA.report(mapOf("status" to status, "price" to price, "ssp" to sspName, "apo" to slot))
    }

    fun reportErrorCode(code: Int) {
        ADMA.report(mapOf("error_code" to code, "ssp" to sspName, "apo" to slot))
    }

    fun reportErrorMessage(message: String) {
        ADMA.report(mapOf("error_message" to message, "ssp" to sspName, "apo" to slot))
    }

    /** The ad source kind of the network that filled the ad: 1 Pangle, 3 Tencent, 7 Kuaishou, 0 other. */
    fun getAdType(info: ATAdInfo?): Int = when (info?.networkFirmId) {
        15 -> 1
        8 -> 3
        28 -> 7
        else -> 0
    }

    /** The shown ad's show id, or the request's session before a show. */
    fun getShowId(): String = impressionInfo["sid"] ?: session

    open fun create(posId: String, sspName: String, priority: Int): AdView {
        this.posId = posId
        this.sspName = sspName
        this.priority = priority
        markLoading()
        return this
    }

    open fun loadAD(container: ViewGroup, needShow: Boolean) {
        this.container = container
        if (currentActivity == null) currentActivity = container.context as? Activity
    }

    open fun destroy() {
        removePlaceholder()
        container = null
    }

    override fun onAdShow(callback: () -> Unit) {
        showCallbacks.add(callback)
    }

    override fun onReward(callback: () -> Unit) {
        rewardCallbacks.add(callback)
    }

    override fun onVideoComplete(callback: () -> Unit) {
        completeCallbacks.add(callback)
    }

    override fun onAdClose(callback: () -> Unit) {
        closeCallbacks.add(callback)
    }

    override fun onNoAD(callback: () -> Unit) {
        noAdCallbacks.add(callback)
    }

    override fun onTimeOut(callback: () -> Unit) {
        timeOutCallbacks.add(callback)
    }

    companion object {
        const val SHOW_TIMEOUT_MS = 15_000L
    }
}
