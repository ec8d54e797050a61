/*
 * Shows a full-screen, non-cancelable dialog that claims a cash red-packet reward from the server,
 * shows a banner ad, and plays a rewarded video ad either on tap or when a four-second countdown
 * ends with auto-collect checked. onActivityCreated wires everything in order: click handlers and
 * event-bus listeners, the banner ad request, the hand animation, the reward request, the saved
 * auto-collect state and the countdown. showAd's canShowAd flag keeps only one video request in
 * flight at a time. Closing the video ad, the back button or a "closeDialog" bus event all end in
 * dismissAllowingStateLoss, which stops the ringtone and animation and resets the flag.
 */
package component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer

import com.android.sdk.report.BaseReportSDK
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R

import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp
import configs.getSp

import kotlinx.android.synthetic.main.dialog_ad_num_two.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import livedata.CashMoneyLiveData

import org.json.JSONObject

import timber.log.Timber

import utils.RingUtils

class AdNumTwoDialog : BaseDialogFragment() {
    private val tag = "AdNumTwoDialog"
    /**
     * Guard for showAd; it is false while a video ad request or playback is in progress.
     */
    private var canShowAd = true
    private var currentMoney = "0.0"
    private var adView: AdView? = null
    private var redPacketType = -1
    /**
     * Last "red_packet" string received from the reward endpoint; stays empty until a successful
     * response.
     */
    var money = ""
    private var animatorSet: AnimatorSet? = null
    var countDownTimer: CountDownTimer? = null
    /**
     * onTick overwrites this with the remaining time, so a later startCountdown call resumes from
     * where the previous timer stopped instead of restarting at 4000.
     */
    var countdownMillis = 4000L  // 默认倒计时 4 秒
    private var balance: Double = 0.0

    fun setCurrentMoney(currentMoney: String) {
        this.currentMoney = currentMoney
    }

    fun setRedPacketType(redPacketType: Int) {
        this.redPacketType = redPacketType
    }

    private fun startCountdown(tvTime: TextView) {
        // Cancels any earlier timer so two timers never tick against the same TextView.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(countdownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countdownMillis = millisUntilFinished
                // Integer division truncates, e.g. 3500 ms left shows "(3s)".
                tvTime.text = "(" + (millisUntilFinished / 1000).toInt() + "s)"
            }

            override fun onFinish() {
                // When the countdown ends, a checked box triggers the video ad as if the user
                // tapped; otherwise the countdown label is simply hidden and the dialog waits for
                // a tap.
                val cbAuto = cb_auto
                if (cbAuto.isChecked) {
                    reportEvent("ack")
                    showAd()
                } else {
                    tvTime.visibility = View.GONE
                }
            }
        }.start()
    }

    private fun initAutoCheckBox() {
        // 读取上次保存的状态
        val savedAutoCheckState = getSp(Kue.kue).getBoolean("auto_check_state", true)

        val checkBox = cb_auto
        // 应用保存的状态
        checkBox.isChecked = savedAutoCheckState

        // 根据保存的状态更新UI
        if (savedAutoCheckState) {
            tv_auto.setTextColor(Color.parseColor("#333333"))
            tv_auto.text = "开启自动收下"
        } else {
            tv_auto.setTextColor(Color.parseColor("#999999"))
            tv_auto.text = "关闭自动收下"
        }

        // 设置监听器
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            LogUtils.tag("CheckBox").d(
                "setOnCheckedChangeListener isChecked = $isChecked "
            )
            // 保存新状态
            val editor = getSp(Kue.kue).edit()
            // Persisted immediately so the next dialog instance starts with the same choice.
            editor.putBoolean("auto_check_state", isChecked)
            editor.apply()

            if (isChecked) {
                reportEvent("ao")
                tv_auto.setTextColor(Color.parseColor("#333333"))
                tv_auto.text = "开启自动收下"
                // Turning auto-collect on plays the ad right away rather than waiting for the
                // countdown.
                showAd()
            } else {
                reportEvent("ac")
                tv_auto.setTextColor(Color.parseColor("#999999"))
                tv_auto.text = "关闭自动收下"
            }
        }
    }

    private fun reportEvent(subEn: String) {
        // Every event uses the "adhb" id and the same fixed list; only the sub-event differs: "s"
        // shown, "cs" back, "ck" button tap, "ack" countdown auto-play, "ao"/"ac" checkbox on/off.
        BaseReportSDK.onOneEvent("adhb", subEn, listOf("ad_dialog_002"))
    }

    private fun requestReceiveCoin() {
        getHttp(Kue.kue).post {
            url = "video/cashRedPacket/receiveReward"
            data = mapOf(
                "ver" to Constants.VERSION,
                "qid" to Constants.QID
            )
            then {
                GlobalScope.launch(Dispatchers.Main) {
                    Timber.tag("ReceivedGoldState").d(it.data)
                    // Zero is the success code; any other code shows the server message, or the
                    // fallback text when the message is empty, and sets the amount label to
                    // "0.001".
                    if (getErrorCode(it) == 0) {
                        GlobalScope.launch(Dispatchers.Main) {
                            val jsonData = JSONObject(it.data).getJSONObject("data")
                            // The amount arrives as a string and is divided by 100000 for display,
                            // e.g. "150000" passes 1.5 to StringUtils.getTwoDigit2.
                            money = jsonData.getString("red_packet")
                            // Safe call because the response can arrive after the view has been
                            // destroyed.
                            tv_money?.setText(StringUtils.getTwoDigit2(money.toDouble() / 100000))
                        }
                    } else {
                        ToastUtils.toast(if (getErrorMessage(it).isNullOrEmpty()) "网络错误" else "${getErrorMessage(it)}")
                        tv_money?.setText("0.001")
                    }
                }
            }
            // Network failures only show a toast; tv_money keeps whatever it showed before.
            `catch` {
                ToastUtils.toast("网络错误")
            }
        }
    }

    /**
     * Only one ad request runs at a time. The flag is cleared only when the video ad closes, no ad
     * is available or the dialog is dismissed, so taps and the countdown cannot stack requests.
     */
    private fun showAd() {
        if (canShowAd) {
            canShowAd = false
            CashMoneyLiveData.refresh()
            // The observer is bound to this fragment's lifecycle, so results arriving after
            // destruction are dropped.
            AdViewFactory.requestAd("in_addialog002_video")?.observe(this) {
                if (it == null) {
                    canShowAd = true
                    return@observe
                }
                if (cl_root_view == null) {
                    return@observe
                }
                if (!it.success) {
                    canShowAd = true
                    return@observe
                }
                AdPoolFactory.loadAd(
                    it, cl_root_view
                )?.onAdClose {
                    canShowAd = true
                    // Closing the rewarded video also closes the dialog.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun startRedHandAnimal() {
        // Built once and reused; dismissAllowingStateLoss and onDestroyView set it back to null so
        // the next call builds a fresh set against the current views.
        if (animatorSet == null) {
            // Animation for the hand moving back and forth
            animatorSet = AnimatorSet()

            val translateXAnimator1 = ObjectAnimator.ofFloat(
                iv_hang,
                "translationX",
                0f,
                -40f,
                0f
            )
            val translateYAnimator2 = ObjectAnimator.ofFloat(
                iv_hang,
                "translationY",
                0f,
                -40f,
                0f
            )
            // Repeat both animations forever
            translateXAnimator1.repeatCount = ValueAnimator.INFINITE
            translateYAnimator2.repeatCount = ValueAnimator.INFINITE

            // Play both animations together
            animatorSet?.duration = 800
            animatorSet?.play(translateXAnimator1)?.with(translateYAnimator2)
        }
        // Prevents restarting an already running set, which would make the hand jump back to its
        // start.
        if (animatorSet?.isStarted != true) {
            animatorSet?.start()
        }
    }

    override fun getTheme(): Int = R.style.NoBackGroundDialog

    override fun show(manager: FragmentManager, tag: String?) {
        // super.show commits a normal transaction, which throws IllegalStateException once the
        // host's state has been saved; the fallback adds the fragment with commitAllowingStateLoss
        // instead.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(this.tag).e("空异常:$e")
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
        Timber.tag(this.tag).d("show")
    }


    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        RingUtils.stop()
        // Cleared here too so a video request interrupted by dismissal cannot leave the guard
        // stuck at false if the instance is shown again.
        canShowAd = true
        animatorSet?.pause()
        animatorSet?.cancel()
        animatorSet = null
        Timber.tag(tag).d("dismissAllowingStateLoss")
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The countdown and the animation touch the views, so they must not outlive them
        countDownTimer?.cancel()
        animatorSet?.cancel()
        animatorSet = null
    }

    companion object Factory {
        /**
         * Posted on the "red_packet_cp_ad" channel when the user leaves through the back button.
         */
        const val CLOSE_EVENT_CODE = 6

        fun newInstance() = AdNumTwoDialog()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(tag).d("onActivityCreated")
        try {
            reportEvent("s")
            ll_back?.apply {
                setOnClickListener {
                    reportEvent("cs")
                    // Listeners are told of the close before the dialog dismisses itself.
                    LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(CLOSE_EVENT_CODE)
                    dismissAllowingStateLoss()
                }
            }
            iv_finish?.apply {
                setOnClickListener {
                    reportEvent("ck")
                    showAd()
                }
            }
            LiveEventBus.get<Any>("closeDialog")
                .observe(this, Observer {
                    // Ignored unless the dialog is actually on screen.
                    if (dialog?.isShowing == true) {
                        dismissAllowingStateLoss()
                    }
                })
            lantern_lay.visibility = View.VISIBLE
            // Separate placement from the video ad; the banner goes into frame_ad and failed or
            // null results leave that area empty.
            AdViewFactory.requestAd("in_addialog002_dialog")?.observe(this) {
                if (it == null) {
                    return@observe
                }
                if (it.success) {
                    adView = AdPoolFactory.loadAd(
                        it,
                        frame_ad
                    )
                }
            }
            startRedHandAnimal()
            // These steps all touch the inflated views, so they run here after the view hierarchy
            // exists; the countdown starts last, after the checkbox state it reads on finish has
            // been restored.
            requestReceiveCoin()
            initAutoCheckBox()
            startCountdown(tv_time)
        } catch (e: Exception) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(tag).d("onCreate")

        // Applies the same style that getTheme also returns.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
        if (dialog != null) {
            // -1 is MATCH_PARENT, so the window fills the screen in both dimensions.
            dialog!!.window!!.setLayout(-1, -1)
            val decorView = dialog!!.window!!.decorView
            // Hides the status and navigation bars and uses immersive mode; the same block repeats
            // in onCreateView and onStart so the flags are applied again at each stage where the
            // dialog's window may exist.
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(tag).d("onCreateView")

        if (dialog != null) {
            dialog!!.window!!.setLayout(-1, -1)
            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
        return inflater.inflate(R.layout.dialog_ad_num_two, container, false)
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(tag).d("onStart")
        if (dialog != null) {
            dialog!!.window!!.setLayout(
                -1, -1
            )
            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancel disabled, neither the back key nor outside taps close the dialog; it closes
        // only through the back button view, the video ad closing, the "closeDialog" event or an
        // outside call.
        setCancelable(false)
    }
}
