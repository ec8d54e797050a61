/*
 * Shows a full-screen dialog that the user cannot cancel. It loads a banner ad into its layout,
 * runs a four-second countdown and an animated hand, and opens a video ad in three cases: on a
 * tap, when the countdown ends with the auto checkbox on, or when that checkbox is switched on.
 * Setup happens in onActivityCreated, which ties the click handlers, the "closeDialog" bus
 * observer and both ad requests to this fragment's lifecycle. Every path into showAd shares the
 * canShowAd flag, so only one video request is open at a time. Dismissal cancels the animation and
 * resets the flag, and onDestroyView stops the timer.
 */
package component

import ad.AdPoolFactory
import ad.AdView
import ad.AdViewFactory
import ad.repository.AdInfo
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.android.sdk.report.BaseReportSDK
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.libSettings.R
import configs.getSp
import livedata.CashMoneyLiveData
import timber.log.Timber
import utils.AdDisplayCounter
import utils.RingUtils

class AdNumThreeDialog : BaseDialogFragment() {
    private var adView: AdView? = null
    /**
     * Kept as a field so startCountDown can cancel an earlier timer and onDestroyView can stop it.
     * Otherwise onFinish could call requireView() after the view is gone and throw.
     */
    var countDownTimer: CountDownTimer? = null
    private val logTag = "AdNumThreeDialog"
    /**
     * Gate for showAd. It is set to false when a video request starts, and set back to true when
     * the ad closes, when no usable ad arrives, or on dismissal.
     */
    private var canShowAd = true
    /**
     * Starts at 4000 ms and is overwritten with the remaining time on every tick. A new timer
     * built by startCountDown therefore continues from the time left rather than from four
     * seconds.
     */
    var countDownMillis = 4000L

    companion object {
        /**
         * Value posted on the "red_packet_cp_ad" bus channel when the user leaves through the back
         * area.
         */
        const val REWARD_COUNT = 10

        /**
         * Builds the dialog with no arguments, since all its state comes from its own fields and
         * shared preferences.
         */
        fun create(): AdNumThreeDialog {
            val adNumThreeDialog = AdNumThreeDialog()
            return adNumThreeDialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.tag(logTag).d("onCreateView")
        // The window can only be changed once the DialogFragment has built its dialog, so the same
        // full-screen, immersive setup appears here, in onCreate and in onStart, each time only
        // when a dialog is present. The flags are OR-ed onto the current ones, so earlier
        // visibility settings are kept.
        if (dialog != null) {
            val window: Window = dialog!!.window!!
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            window.decorView.apply {
                systemUiVisibility = (systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        }
        return inflater.inflate(R.layout.dialog_ad_num_three, container, false)
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(logTag).d("onStart")
        if (dialog != null) {
            val window: Window = dialog!!.window!!
            // Repeated after super.onStart(), which shows the dialog, so the match-parent layout
            // and hidden system bars are applied to the window as it is displayed.
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            window.decorView.apply {
                systemUiVisibility = (systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With this set to false, the back key and outside touches do not close the dialog. It
        // closes only through the back area, the "closeDialog" event or the video ad closing.
        isCancelable = false
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // DialogFragment.show commits a fragment transaction, which throws
            // IllegalStateException once the host's state is saved. The fallback adds the same
            // fragment with commitAllowingStateLoss so the dialog still appears.
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(logTag).e("空异常:$e")
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(logTag).d("show")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer and animation together with the view, because both callbacks touch this
        // fragment's views.
        countDownTimer?.cancel()
        animatorSet?.cancel()
        animatorSet = null
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        RingUtils.stop()
        // Reset so that a later showAd call on this instance can start a new request. animatorSet
        // is nulled so that startRedHandAnimal builds a fresh set instead of reusing a cancelled
        // one.
        canShowAd = true
        animatorSet?.pause()
        animatorSet?.cancel()
        animatorSet = null
        Timber.tag(logTag).d("dismissAllowingStateLoss")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(logTag).d("onCreate")
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
        // Guarded because the dialog may not be built yet at this stage. When it is null, the
        // block is skipped and onCreateView and onStart apply the same window setup.
        if (dialog != null) {
            val window: Window = dialog!!.window!!
            window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            window.decorView.apply {
                systemUiVisibility = (systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Timber.tag(logTag).d("onActivityCreated")
        try {
            // Reported first, before any view lookup, so the setup event is sent even if a later
            // step throws and the rest of the setup is skipped.
            reportAdEvent("s")
            view?.findViewById<LinearLayout>(R.id.ll_back)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        reportAdEvent("cs")
                        // Posts REWARD_COUNT, so observers of this channel receive 10, and only
                        // then dismisses the dialog.
                        LiveEventBus.get(
                            "red_packet_cp_ad",
                            Int::class.java
                        ).post(REWARD_COUNT)
                        dismissAllowingStateLoss()
                    }
                })
            }

            view?.findViewById<ImageView>(R.id.iv_finish)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        reportAdEvent("ck")
                        showAd()
                    }
                })
            }

            // Observed with this fragment as lifecycle owner, so the subscription ends with the
            // fragment. The dialog is dismissed only if it is currently showing, so an event that
            // arrives while it is hidden does nothing.
            LiveEventBus.get<Any>("closeDialog").observe(
                this@AdNumThreeDialog,
                object : Observer<Any> {
                    override fun onChanged(t: Any) {
                        if (dialog != null && dialog!!.isShowing) {
                            dismissAllowingStateLoss()
                        }
                    }
                })

            requireView().findViewById<FrameLayout>(R.id.lantern_lay).visibility = View.VISIBLE
            // Banner request. If requestAd returns null, no observer is attached. Only a
            // successful result is loaded into frame_ad, and the returned view is kept in adView.
            AdViewFactory.requestAd("in_addialog003_dialog")?.observe(
                this@AdNumThreeDialog,
                object : Observer<AdInfo?> {
                    override fun onChanged(adInfo: AdInfo?) {
                        if (adInfo?.success == true) {
                            adView = AdPoolFactory.loadAd(
                                adInfo,
                                requireView().findViewById<FrameLayout>(R.id.frame_ad)
                            )
                        }
                    }
                }
            )


            startRedHandAnimal()

            // Runs before startCountDown because the timer's onFinish reads the checkbox state
            // that initAutoCheck restores.
            initAutoCheck()

            startCountDown(requireView().findViewById<AppCompatTextView>(R.id.tv_time))

            requireView().findViewById<TextView>(R.id.tv_video_times).text =
                "${AdDisplayCounter.getInstance().showVideoTimes}"
        } catch (e: Exception) {
        }
    }

    private var animatorSet: AnimatorSet? = null

    private val autoSuc = "ao"
    private val autoFail = "ac"

    private val ackClick = "ack"


    /**
     * Builds the hand animation once and starts it if it is not already running. iv_hang moves
     * from 0 to -40 px and back on both axes at once, so it travels diagonally up-left and
     * returns.
     */
    private fun startRedHandAnimal() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            val angleAnimator1 =
                ObjectAnimator.ofFloat(
                    requireView().findViewById<AppCompatImageView>(R.id.iv_hang),
                    "translationX", *floatArrayOf(0f, -40f, 0f)
                )
            val angleAnimator2 =
                ObjectAnimator.ofFloat(
                    requireView().findViewById<AppCompatImageView>(R.id.iv_hang),
                    "translationY", *floatArrayOf(0f, -40f, 0f)
                )
            // -1 is ValueAnimator.INFINITE, so each axis repeats until the set is cancelled in
            // onDestroyView or dismissAllowingStateLoss.
            angleAnimator1.repeatCount = -1
            angleAnimator2.repeatCount = -1
            // The set's duration is applied to each child, so one out-and-back cycle takes 800 ms
            // on both axes together.
            animatorSet?.duration = (800)
            animatorSet!!.play(angleAnimator1)?.with(angleAnimator2)
        }
        // The isStarted check keeps a second call from restarting an animation that is already
        // running.
        if (animatorSet != null && !animatorSet!!.isStarted) {
            animatorSet?.start()
        }
    }

    private fun startCountDown(tvAuto: TextView) {
        countDownTimer?.cancel()

        // Ticks every 1000 ms. The label shows whole seconds by integer division, so 3999 ms left
        // reads "(3s)" and 1500 ms reads "(1s)".
        countDownTimer = object : CountDownTimer(countDownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownMillis = millisUntilFinished
                val countDownSeconds = (millisUntilFinished / 1000).toInt()
                tvAuto.text = "(" + "${countDownSeconds}s" + ")"
            }

            // When time runs out with the box checked, the dialog reports "ack" and opens the
            // video ad. With the box unchecked, it only hides the countdown label and keeps
            // waiting for a tap.
            override fun onFinish() {
                val checkBox = requireView().findViewById<AppCompatCheckBox>(R.id.cb_auto)
                if (checkBox.isChecked) {
                    reportAdEvent(ackClick)
                    showAd()
                } else {
                    tvAuto.visibility = View.GONE
                }
            }
        }.start()
    }

    private fun initAutoCheck() {
        val configs: SharedPreferences = Kue.kue.getSp()
        // Defaults to true, so on first use the auto option is on and the countdown opens the
        // video when it ends.
        val isChecked = configs.getBoolean("auto_check_state", true)
        val checkBox = requireView().findViewById<AppCompatCheckBox>(R.id.cb_auto)
        // The saved state is set before the listener is attached below. Restoring it therefore
        // does not fire onCheckedChanged, report an event or call showAd.
        checkBox.isChecked = isChecked
        if (isChecked) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_auto)
                .setTextColor(Color.parseColor("#333333"))
            requireView().findViewById<TextView>(R.id.tv_auto).text = "开启自动收下"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_auto)
                .setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.tv_auto).text = "关闭自动收下"
        }

        requireView().findViewById<AppCompatCheckBox>(R.id.cb_auto)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    LogUtils.tag("CheckBox").d("setOnCheckedChangeListener isChecked = $isChecked ")
                    // Each change is saved under the same key read above using apply(), which
                    // writes in the background, so the next dialog starts with the user's last
                    // choice.
                    val editor: SharedPreferences.Editor = Kue.kue.getSp().edit()
                    editor.putBoolean("auto_check_state", isChecked)
                    editor.apply()
                    if (isChecked) {
                        reportAdEvent(autoSuc)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_auto)
                            .setTextColor(Color.parseColor("#333333"))
                        requireView().findViewById<TextView>(R.id.tv_auto).text = "开启自动收下"
                        // Switching the option on opens the video at once instead of waiting for
                        // the countdown. canShowAd keeps this from overlapping a request that is
                        // already open.
                        showAd()
                    } else {
                        reportAdEvent(autoFail)
                        requireView().findViewById<AppCompatTextView>(R.id.tv_auto)
                            .setTextColor(Color.parseColor("#999999"))
                        requireView().findViewById<TextView>(R.id.tv_auto).text = "关闭自动收下"
                    }
                }
            })
    }

    /**
     * Only one video request runs at a time: canShowAd stays false until the video ad closes, no
     * ad is available or the dialog is dismissed. Taps, the countdown and the checkbox all go
     * through here.
     */
    private fun showAd() {
        if (canShowAd) {
            canShowAd = false
            // Cleared before each video request.
            CashMoneyLiveData.getInstance().clear()
            AdViewFactory.requestAd("in_addialog003_video")?.observe(this@AdNumThreeDialog, object :
                Observer<AdInfo?> {
                override fun onChanged(adInfo: AdInfo?) {
                    // The video is placed in cl_root_view, so that view must still exist. If it is
                    // gone or the result failed, the flag is reset so the user can try again.
                    if (adInfo != null && view?.findViewById<LinearLayout>(
                            R.id.cl_root_view
                        ) != null && adInfo.success
                    ) {
                        AdPoolFactory.loadAd(
                            adInfo, requireView().findViewById<LinearLayout>
                                (R.id.cl_root_view)
                        )?.onAdClose {
                            canShowAd = true
                            dismissAllowingStateLoss()
                        }
                    } else {
                        canShowAd = true
                    }
                }
            })
        }
    }

    /**
     * Every event is sent under "adhb" with the same fixed "ad_dialog_003" argument; only the
     * sub-event code varies.
     */
    private fun reportAdEvent(subEn: String) {
        // Sub-event codes sent here: "s" on setup, "cs" on the back area, "ck" on the finish icon,
        // "ack" when the countdown opens the video, and "ao" or "ac" when the checkbox is switched
        // on or off.
        BaseReportSDK.onOneEvent("adhb", subEn, listOf("ad_dialog_003"))
    }

}
