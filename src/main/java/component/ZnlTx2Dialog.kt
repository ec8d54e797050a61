/*
 * Shows a countdown popup that works like the description popup, with "djs" events and its own
 * layout. A tap or the end of a 4-second countdown reports, posts true on "SHOW_KSPZNL_VIDEO" and
 * dismisses. startTimers also runs a second timer toward WalkTxManager.getPopupEndTime(), and that
 * timer only refreshes tv_count_time each second. Both timers are started from initView in
 * onViewCreated and cancelled in onDestroyView.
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

import utils.WalkTxManager

class ZnlTx2Dialog : BaseDialogFragment() {

    /**
     * Only drives the tv_count_time display and never dismisses the dialog.
     */
    var timeCountTimer: CountDownTimer? = null

    var countDownTimer: CountDownTimer? = null
    /**
     * Lowered on every tick, so restarting startTimers resumes from the remaining time.
     */
    var countdownMillis = 4000L // 4 seconds
    private var autoPlay = true

    companion object {
        fun createInstance(): ZnlTx2Dialog {
            val dialog = ZnlTx2Dialog()
            return dialog
        }
    }

    private fun startTimers() {
        // Cancel any existing timer
        countDownTimer?.cancel()

        // Setup a countdown timer
        countDownTimer = object : CountDownTimer(countdownMillis, 1000) {
            // Seconds are truncated, so 1800 ms remaining shows "(1s)".
            override fun onTick(millisUntilFinished: Long) {
                countdownMillis = millisUntilFinished // Update the remaining time
                val countdownSeconds = (millisUntilFinished / 1000).toInt()
                requireView().findViewById<TextView>(R.id.tv_time).text = "(${countdownSeconds}s)"
            }

            override fun onFinish() {
                DataReporter.instance.reportPopupEvent("djs", "ack")
                showAd()
            }
        }.start()

        // Setup a timer that shows the remaining popup time
        val millisInFuture = WalkTxManager.getPopupEndTime() - System.currentTimeMillis()

        // 设置新的 timeCountTimer
        timeCountTimer?.cancel()
        timeCountTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The shown value is shifted earlier by WalkTxManager.POPUP_INTERVAL. For
                // example, if that is 600000, 25 minutes remaining displays as 15 minutes.
                requireView().findViewById<TextView>(R.id.tv_count_time).text = WalkTxManager.formatDuration(millisUntilFinished - WalkTxManager.POPUP_INTERVAL)

            }

            // Nothing is done here, so tv_count_time keeps the last value written by onTick.
            override fun onFinish() {
            }
        }.start()
    }

    private fun showAd() {
        LiveEventBus.get<Boolean>("SHOW_KSPZNL_VIDEO", Boolean::class.java).post(true)
        dismissAllowingStateLoss()
    }


    fun initView() {
        DataReporter.instance.reportPopupEvent("djs", "s")

        // 设置点击事件
        val imageView = requireView().findViewById<ImageView>(R.id.close_image)
        // Only countDownTimer is cancelled here; timeCountTimer keeps ticking until onDestroyView
        // cancels it.
        imageView.setOnClickListener {
            DataReporter.instance.reportPopupEvent("djs", "cs")
            if ( countDownTimer != null) {
                countDownTimer?.cancel()
            }
            showAd()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_config).setOnClickListener {
            DataReporter.instance.reportPopupEvent("djs", "ck")
            if ( countDownTimer != null) {
                countDownTimer?.cancel()
            }
            showAd()
        }

        startTimers()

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
        return inflater.inflate(R.layout.dialog_znl_tx2, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Both timers are cancelled after super.onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The remaining-time timer must not touch the view once it is gone
        timeCountTimer?.cancel()
        countDownTimer?.cancel()
    }

}
