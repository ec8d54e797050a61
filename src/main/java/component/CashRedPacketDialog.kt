/*
 * Shows a full-screen cash red packet dialog that plays a ring, animates the open button and a
 * hand image, and keeps per-day show and tap flags and counters in shared preferences under keys
 * that begin with today's date. Tapping open requests an ad through AdViewFactory and loads it
 * with AdPoolFactory. When the ad closes, the watched-video count in Constants advances, the
 * reward endpoint is posted, and the returned amount goes to a CashRedPacketResultDialog queued in
 * the "main" dialog pool before this dialog dismisses itself. The tap handler, the ad callbacks
 * and dismissal all share the adRequestAllowed flag. dismissAllowingStateLoss stops the ring,
 * tears down both animators and runs closeCallback.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue.Companion.kue
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.common.util.TurnTablConfigUtils
import com.zm.libSettings.R
import com.zm.sdk.launcher.LauncherTracker

import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp

import datareport.DataReporter

import helpers.DataReportHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import livedata.CashMoneyLiveData

import org.json.JSONObject

import timber.log.Timber

import utils.DateUtils2
import utils.RingUtils

class CashRedPacketDialog : BaseDialogFragment() {
    /**
     * Built lazily by startScaleAnimation and set back to null on dismiss, so the next build
     * targets the view that exists at that time.
     */
    private var scaleAnimator: AnimatorSet? = null
    private var translateAnimator: AnimatorSet? = null
    /**
     * Guards against duplicate ad requests from repeated taps on the open button. It is cleared
     * when the ad closes, when no ad is available and on every dismiss.
     */
    private var adRequestAllowed: Boolean = true

    private val logTag: String = "CashRedPacketDialog"
    /**
     * Created once per instance and reused for every result; showResultDialog dismisses it first
     * if it is still attached.
     */
    private val resultDialog = CashRedPacketResultDialog.create()
    /**
     * -1 means no type was set; every type-tagged report in this class is skipped while it stays
     * -1.
     */
    private var redPacketType = -1
    /**
     * Runs at the end of every dismissAllowingStateLoss, whether the dismiss comes from the back
     * button, the closeDialog event or the reward response.
     */
    var closeCallback: () -> Unit = {}

    /**
     * Holds the amount string from the last successful reward response; a failed response leaves
     * the previous value, which is empty at first.
     */
    var money: String = ""
    /**
     * Selects which of the two show events show() reports.
     */
    var entrance = true

    companion object {
        /**
         * Priority given to the result dialog when it is queued in the dialog pool.
         */
        const val DIALOG_PRIORITY = 2

        fun newInstance(): CashRedPacketDialog {
            return CashRedPacketDialog()
        }
    }

    fun setRedPacketType(redPacketType: Int) {
        this.redPacketType = redPacketType
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    /**
     * The window setup here is repeated in onCreate and onStart, and each copy is guarded because
     * the dialog may not exist yet in an earlier callback.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(logTag).d("onCreateView")
        if (dialog != null) {
            requireNotNull(dialog!!.window).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The immersive flags are ORed into the current systemUiVisibility, so bits that are
            // already set are kept.
            var uiOptions = requireNotNull(dialog!!.window).decorView.systemUiVisibility
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_FULLSCREEN
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE
            requireNotNull(dialog!!.window).decorView.systemUiVisibility = uiOptions
        }

        return inflater.inflate(R.layout.dialog_cash_red_packet, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(logTag).d("onCreate")
        // setStyle must run in onCreate, before the dialog is built, for the transparent theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)

        if (dialog != null) {
            requireNotNull(dialog!!.window).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            var uiOptions = requireNotNull(dialog!!.window).decorView.systemUiVisibility
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_FULLSCREEN
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE
            requireNotNull(dialog!!.window).decorView.systemUiVisibility = uiOptions
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(logTag).d("onAttach")
    }

    /**
     * Listeners and animations are set up here because the inflated view exists by now; the
     * animation builders read it through `view`.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(logTag).d("onActivityCreated")
        try {
            RingUtils.playRingByType(1)
            // Because the key starts with today's date, tracking event 590 fires only on the first
            // show of each day.
            if (!kue.getSp().getBoolean("${DateUtils2.getToday()}redFristShow", false)) {
                kue.getSp().edit { putBoolean("${DateUtils2.getToday()}redFristShow", true) }
                LauncherTracker.instance.track(590)
            }
            // Per-day show counter: read, add one, write back. The first show of a new day finds
            // no key, reads 0 and stores 1.
            var redPacketOnOneEvent = kue.getSp()
                .getInt("${DateUtils2.getToday()}RedPacketOnOneEvent", 0)
            redPacketOnOneEvent += 1
            kue.getSp().edit {
                putInt("${DateUtils2.getToday()}RedPacketOnOneEvent", redPacketOnOneEvent)
            }
            if (redPacketType != -1) {
                DataReporter.instance.report("s", redPacketType.toString())
            }
            // The back button reports "cs", posts 2 on the "red_packet_cp_ad" event and then
            // closes the dialog.
            view?.findViewById<LinearLayout>(R.id.ll_back)?.setOnClickListener {
                if (redPacketType != -1) {
                    DataReporter.instance.report("cs", redPacketType.toString())
                }
                LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(2)
                dismissAllowingStateLoss()
            }
            // The open button reports "ck", tracks event 600 only on the first tap of the day,
            // then calls showAd. showAd ignores repeat taps while a request is pending.
            view?.findViewById<AppCompatImageView>(R.id.iv_red_packet_open)
                ?.setOnClickListener {
                    if (redPacketType != -1) {
                        DataReporter.instance.report("ck", redPacketType.toString())
                    }
                    if (!kue.getSp().getBoolean("${DateUtils2.getToday()}redFristCk", false)) {
                        kue.getSp().edit { putBoolean("${DateUtils2.getToday()}redFristCk", true) }
                        LauncherTracker.instance.track(600)
                    }
                    showAd()
                }

            // 收到关闭事件时关闭正在显示的弹窗
            LiveEventBus.get<Any>("closeDialog").observe(this, Observer { message ->
                if (dialog != null && requireDialog().isShowing) {
                    dismissAllowingStateLoss()
                }
            })
            startScaleAnimation()
            startRedHandAnimal()
        } catch (e: Exception) {
        }
    }


    /**
     * Applies the full-size layout and immersive flags again once the dialog window is showing.
     */
    override fun onStart() {
        super.onStart()
        Timber.tag(logTag).d("onStart")
        if (dialog != null) {
            requireNotNull(dialog!!.window).setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            var uiOptions = requireNotNull(dialog!!.window).decorView.systemUiVisibility
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_FULLSCREEN
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            uiOptions = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE
            requireNotNull(dialog!!.window).decorView.systemUiVisibility = uiOptions
        }
    }


    /**
     * Runs on each resume, including a return from a full-screen ad, so the counter and bar show
     * the latest watched count.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<AppCompatTextView>(R.id.tv_see_video_sum).text =
            "${Constants.RED_PACKET_SEE_SUM}/${Constants.RED_PACKET_VIDEO_SUM}"
        val maxProgress: Int = 100
        // Integer steps. With VIDEO_SUM 3 and SEE_SUM 2, unit is 100/3 = 33, the bar shows 66 and
        // the text reads "2/3".
        val unit = maxProgress / (Constants.RED_PACKET_VIDEO_SUM)
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress =
            unit * (Constants.RED_PACKET_SEE_SUM)
        Timber.tag(logTag).d("onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not close the dialog. It closes only through
        // ll_back, the closeDialog event or the reward flow.
        this.isCancelable = false
    }


    /**
     * Clears the flag before requesting, so a second tap returns at once until a callback or
     * dismissal sets it back to true.
     */
    private fun showAd() {
        if (!adRequestAllowed) return
        adRequestAllowed = false
        // Uses the current ad index. The index is advanced after each ad closes, so the next
        // request uses the next one.
        AdViewFactory.requestAd(TurnTablConfigUtils.getAdvertLQBYIndex())?.observe(this@CashRedPacketDialog, Observer {
            // A null or failed result allows another tap straight away.
            if (it == null || !it.success) adRequestAllowed = true
            // The ad is loaded into cl_root_view, and only while that view still exists.
            if (it != null && view?.findViewById<ConstraintLayout>(R.id.cl_root_view) != null) {
                if (it.success) {
                    AdPoolFactory.loadAd(
                        it, requireView().findViewById<ConstraintLayout>(R.id.cl_root_view)
                    )?.apply {
                        onVideoComplete {
                        }
                        // Sets the flag back, raises the watched count but caps it at VIDEO_SUM
                        // (at 3/3 it stays 3), advances the ad index and then claims the reward.
                        this.onAdClose {
                            adRequestAllowed = true
                            if (Constants.RED_PACKET_SEE_SUM < Constants.RED_PACKET_VIDEO_SUM) {
                                Constants.RED_PACKET_SEE_SUM++
                            }
                            TurnTablConfigUtils.curAdvertLQIndex++
                            requestReceiveCoin()
                        }
                    }
                }
            }
        })
    }

    /**
     * Posts the version and qid. The reply is handled on the main thread: code 0 reads
     * data.red_packet into money, and any other code shows the server message or a fallback toast.
     * In both cases the cash data is refreshed, the result dialog is queued and this dialog
     * closes. The catch branch only shows a toast and leaves the dialog open.
     */
    private fun requestReceiveCoin() {
        kue.getHttp().post {
            url = "video/cashRedPacket/receiveReward"
            this.data = mapOf(
                "ver" to Constants.VERSION, "qid" to Constants.QID
            )
            then {
                GlobalScope.launch(Dispatchers.Main) {
                    LogUtils.debug("测试", "===dismissAllowingStateLoss" + it.getErrorCode())
                    when (it.getErrorCode()) {
                        0 -> {
                            // Expects a body shaped like {"data": {"red_packet": "..."}}.
                            val dataJSONObject = JSONObject(it.data).getJSONObject("data")
                            money = dataJSONObject.getString("red_packet")
                        }

                        else -> {
                            ToastUtils.toast(it.getErrorMessage()?.takeIf { it.isNotEmpty() }
                                    ?: "网络错误")
                        }
                    }
                    CashMoneyLiveData.instance.refresh()
                    showResultDialog(money)
                    dismissAllowingStateLoss()
                }
            }
            `catch` {
                ToastUtils.toast("网络错误")
            }
        }
    }

    /**
     * Queues the result dialog instead of showing it directly, so the "main" pool decides when it
     * appears. If fragmentManager is null, nothing is queued.
     */
    private fun showResultDialog(money: String?) {
        try {
            if (resultDialog.isAdded) {
                resultDialog.dismissAllowingStateLoss()
            }
            resultDialog.setLastCoinMoney(
                if (StringUtils.isEmpty(money)) 0.0 else (money?.toDouble() ?: 0.0) / 100000
            )
            resultDialog.setDoubleMode(true)
            resultDialog.setRedPacketType(redPacketType)
            fragmentManager?.let {
                DialogPoolManager.create("main").put(
                    DialogPool.PriorityDialog(
                        resultDialog, "cashRedPacketResultDialog", it, DIALOG_PRIORITY
                    )
                )
            }
        } catch (e: Throwable) {
        }
    }


    /**
     * Moves the hand image from 0 to -60 px and back on both axes together, so it travels
     * diagonally, and each cycle lasts one second.
     */
    private fun startRedHandAnimal() {
        if (translateAnimator == null) {
            translateAnimator = AnimatorSet()
            val x1 = ObjectAnimator.ofFloat(
                view?.findViewById<AppCompatImageView>(R.id.iv_hang),
                "translationX",
                0f,
                -60f,
                0f,
            )
            val y1 = ObjectAnimator.ofFloat(
                view?.findViewById<AppCompatImageView>(R.id.iv_hang),
                "translationY",
                0f,
                -60f,
                0f
            )
            // AnimatorSet has no repeat count of its own, so each child animator repeats forever
            // on its own.
            x1.repeatCount = ValueAnimator.INFINITE
            y1.repeatCount = ValueAnimator.INFINITE
            translateAnimator?.duration = 1000L
            translateAnimator!!.play(x1).with(y1)
        }
        // The isStarted check stops a running set from being started again.
        if (translateAnimator != null && !translateAnimator!!.isStarted) {
            translateAnimator!!.start()
        }
    }


    /**
     * Pulses the open button from scale 1 to 1.15 and back every second, looping forever.
     */
    private fun startScaleAnimation() {
        if (scaleAnimator == null) {
            scaleAnimator = AnimatorSet()
            val x1 = ObjectAnimator.ofFloat(
                view?.findViewById<AppCompatImageView>(R.id.iv_red_packet_open),
                "scaleX",
                1f,
                1.15f,
                1f,
            )
            val y1 = ObjectAnimator.ofFloat(
                view?.findViewById<AppCompatImageView>(R.id.iv_red_packet_open),
                "scaleY",
                1f,
                1.15f,
                1f
            )
            x1.repeatCount = ValueAnimator.INFINITE
            y1.repeatCount = ValueAnimator.INFINITE
            scaleAnimator?.duration = 1000L
            scaleAnimator!!.play(x1).with(y1)
        }
        if (scaleAnimator != null && !scaleAnimator!!.isStarted) {
            scaleAnimator!!.start()
        }
    }

    /**
     * super runs first, then the shared state is reset. Posting true on "LottieAnimationView" is
     * the counterpart of the false posted in show().
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        RingUtils.stop()
        LiveEventBus.get<Any>("LottieAnimationView").post(true)
        adRequestAllowed = true
        // Pause, cancel and set to null, so the next onActivityCreated builds fresh animators for
        // its own view.
        scaleAnimator?.let {
            it.pause()
            it.cancel()
            scaleAnimator = null
        }
        translateAnimator?.let {
            it.pause()
            it.cancel()
            translateAnimator = null
        }
        closeCallback()
        Timber.tag(logTag).d("dismissAllowingStateLoss")
    }

    /**
     * If super.show throws IllegalStateException, the dialog is added with commitAllowingStateLoss
     * instead. The show event is reported on either path.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            LiveEventBus.get<Any>("LottieAnimationView").post(false)
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(logTag).e("空异常:$e")
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(logTag).d("show")
        if (entrance) {
            DataReportHelper.instance.report(
                "motion_newred_reward_show", mapOf("campaign_id" to "newred")
            )
        } else {
            DataReportHelper.instance.report(
                "newrednotice_newred_reward_show", mapOf("campaign_id" to "newred")
            )
        }
    }


}
