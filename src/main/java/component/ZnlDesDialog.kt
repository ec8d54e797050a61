/*
 * Shows a description popup that ends either when the user taps or when a 4-second countdown
 * finishes. Every path reports an event, posts true on "SHOW_KSPZNL_VIDEO" and dismisses.
 * onViewCreated calls initView, which reports the show, wires the close image and the config row,
 * and then starts the countdown. onDestroyView cancels the timer so no tick reaches requireView
 * after the view is gone.
 */
package component

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.libSettings.R

import datareport.DataReporter

class ZnlDesDialog : BaseDialogFragment() {

    var countDownTimer: CountDownTimer? = null
    /**
     * Lowered on every tick, so a later startCountdown resumes from the remaining time instead of
     * the full 4000 ms.
     */
    var countdownMillis = 4000L // 4 seconds
    private var autoPlay = true

    companion object {

        fun createInstance(): ZnlDesDialog {
            return ZnlDesDialog()
        }
    }

    private fun startCountdown() {
        // Cancel any existing timer
        countDownTimer?.cancel()

        // Setup a countdown timer
        countDownTimer = object : CountDownTimer(countdownMillis, 1000) {
            // Seconds are truncated, so 2500 ms remaining shows "(2s)".
            override fun onTick(millisUntilFinished: Long) {
                countdownMillis = millisUntilFinished // Update the remaining time
                val countdownSeconds = (millisUntilFinished / 1000).toInt()
                requireView().findViewById<TextView>(R.id.tv_time).text = "(${countdownSeconds}s)"
            }

            // Reached only if no tap cancelled the timer first, and it reports "ack" instead of a
            // click event.
            override fun onFinish() {
                DataReporter.instance.reportPopupEvent("nlsm", "ack")
                showAd()
            }
        }.start()
    }

    private fun showAd() {
        LiveEventBus.get<Boolean>("SHOW_KSPZNL_VIDEO", Boolean::class.java).post(true)
        dismissAllowingStateLoss()
    }

    fun initView() {
        DataReporter.instance.reportPopupEvent("nlsm", "s")
        // 设置点击事件
        val imageView = requireView().findViewById<ImageView>(R.id.close_image)
        // The timer is cancelled before showAd so onFinish cannot later report and post a second
        // time.
        imageView.setOnClickListener {
            DataReporter.instance.reportPopupEvent("nlsm", "cs")
            if ( countDownTimer != null) {
                countDownTimer?.cancel()
            }
            showAd()

        }

        requireView().findViewById<LinearLayout>(R.id.ll_config).setOnClickListener {
            DataReporter.instance.reportPopupEvent("nlsm", "ck")
            if ( countDownTimer != null) {
                countDownTimer?.cancel()
            }
            showAd()

        }

        startCountdown()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_znl_des, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        // Cancelled before super.onDestroyView so a pending tick cannot call requireView on a
        // destroyed view.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }
}
