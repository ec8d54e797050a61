/*
 * Shows a reward countdown. One CountDownTimer ticks every second from numTime and writes the time
 * left as mm:ss. A second 3-second timer shows an auto-close countdown, then calls cancelClick and
 * dismisses. The close icon calls close and dismisses instead. Both timers start in onViewCreated
 * and are cancelled on dismissal and in onDestroyView, so whichever exit comes first stops the
 * other.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import com.zm.module.walk.R
import java.text.SimpleDateFormat
import java.util.TimeZone
import utils.RingUtils

/**
 * 倒计时领金币弹窗
 */
class CountDownReceiveDialog(
    numTime: Long = 0,        //    总时间
    val cancelClick: () -> Unit = {}, //取消
    var close: () -> Unit = {}       //不再领取,
) : BaseTaskDialogFragment() {
    // numTime is kept in the arguments bundle and read back through the getter below, so it is in
    // place before any view callback reads it.
    init { arguments = bundleOf("numTime" to numTime) }
    val numTime: Long get() = requireArguments().getLong("numTime")
    var timer: CountDownTimer? = null
    var timerClose: CountDownTimer? = null
    lateinit var timeTv: TextView
    private var tvAutoclose: AppCompatTextView? = null
    lateinit var dialogClose: ImageView;

    // super runs first, then both timers are cancelled and cleared, so after the close icon is
    // tapped the 3-second timer can no longer fire cancelClick.
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        if (timerClose != null) {
            timerClose?.cancel()
            timerClose = null
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.dialog_count_down_recevie, container, false)
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        timeTv = view.findViewById(R.id.money_tv)
        dialogClose = view.findViewById(R.id.iv_close)
        tvAutoclose = view.findViewById(R.id.tv_auto_close)
        dialogClose.setOnClickListener {
            close()
            dismissAllowingStateLoss()
        }

        countDownTimer()
        closeCountDownTimer()
        // 几秒领取金币 播放铃声
        RingUtils.playCommonMusic(10012)

    }

    private fun closeCountDownTimer() {
        timerClose = object : CountDownTimer(3000, 1000) {
            override fun onTick(p0: Long) {
                // Integer division truncates, so a tick at 2,999 ms left shows 2s.
                tvAutoclose?.text = "${p0 / 1000}s后自动关闭"
            }

            /**
             * Callback fired when the time is up.
             */
            override fun onFinish() {
                cancelClick()
                dismissAllowingStateLoss()
            }
        }
        timerClose?.let { it.start() }
    }


    private fun countDownTimer() {
        timer = object : CountDownTimer(numTime, 1000) {
            override fun onTick(p0: Long) {
                // UTC keeps the local zone offset out of the formatted millisecond count: 125,000
                // ms left shows 02:05.
                val format = SimpleDateFormat("mm:ss");
                format.timeZone = TimeZone.getTimeZone("UTC")
                timeTv.text = format.format(p0)
            }

            // Nothing happens at zero; the last tick's text stays until the 3-second timer or the
            // icon closes the dialog.
            override fun onFinish() {
            }
        }

        timer?.start()
    }

    // Cancelling before super stops further ticks from writing to views that are being torn down.
    override fun onDestroyView() {
        timer?.cancel()
        timerClose?.cancel()
        super.onDestroyView()
    }
}
