/*
 * Shows a full-screen dialog with a countdown that ends by requesting a video ad. The timer, the
 * close image and the config row all lead to showAd, which posts true on a LiveEventBus key and
 * dismisses the dialog. Each path reports its own event code together with the dialog type. The
 * timer starts once the view exists and is cancelled when the view is destroyed.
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

import androidx.core.os.bundleOf
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.libSettings.R

import datareport.DataReporter

class ZnlTxDialog(
    type: Int = 0
) : BaseDialogFragment() {
    /**
     * The type is kept in the arguments bundle rather than in a field, and the getter below reads
     * it back from there.
     */
    init { arguments = bundleOf("type" to type) }
    val type: Int get() = requireArguments().getInt("type")

    /**
     * Updated on every tick, so a new call to startCountdown resumes from the time left instead of
     * from 4000 ms.
     */
    var countdownMillis = 4000L
    var countDownTimer: CountDownTimer? = null
    private var autoShowAd = true

    companion object Factory {
        fun create(type: Int): ZnlTxDialog {
            return ZnlTxDialog(type)
        }
    }

    /**
     * Cancels any running timer before starting a new one, so only one timer ticks at a time.
     * Ticks come every 1000 ms, and the label truncates the remaining time, so 2600 ms left shows
     * "(2s)".
     */
    private fun startCountdown() {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(countdownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countdownMillis = millisUntilFinished
                requireView().findViewById<TextView>(R.id.tv_time).apply {
                    text = "(${(millisUntilFinished / 1000).toInt()}s)"
                }
            }

            override fun onFinish() {
                DataReporter.reportEvent("gdtx", "ack", type.toString())
                showAd()
            }
        }.apply { start() }
    }

    private fun showAd() {
        LiveEventBus.get("SHOW_KSPZNL_VIDEO", Boolean::class.java).post(true as Boolean?)
        // Dismissing with state loss allowed lets this run from a timer or click even after the
        // fragment's state has been saved.
        dismissAllowingStateLoss()
    }

    fun initView() {
        DataReporter.reportEvent("gdtx", "s", type.toString())
        requireView().findViewById<ImageView>(R.id.close_image).setOnClickListener {
            DataReporter.reportEvent("gdtx", "cs", type.toString())
            // Cancelling first keeps the timer's onFinish from calling showAd a second time.
            countDownTimer?.cancel()
            showAd()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_config).setOnClickListener {
            DataReporter.reportEvent("gdtx", "ck", type.toString())
            countDownTimer?.cancel()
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
        return inflater.inflate(R.layout.dialog_znl_tx, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        // This stops onTick from calling requireView after the view is gone, which would throw.
        countDownTimer?.cancel()
        super.onDestroyView()
    }
}
