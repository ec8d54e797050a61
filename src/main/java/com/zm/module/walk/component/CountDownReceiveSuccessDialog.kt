/*
 * Shows a received amount for three seconds. The money string is kept in the arguments, divided by
 * 100000 and formatted, and a 3-second timer then calls cancelClick and dismisses. Tapping the
 * close icon calls closeClick and dismisses instead. Dismissal cancels the timer, so only one of
 * the two callbacks runs.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.zm.module.walk.R
import com.zm.module.walk.widget.DecimalFormatter

/**
 * 倒计时领金币成功弹窗
 */
class CountDownReceiveSuccessDialog(
    money: String = "",
    val cancelClick: () -> Unit = {},
    val closeClick: () -> Unit = {}
) : BaseTaskDialogFragment() {
    init { arguments = bundleOf("money" to money) }
    val money: String get() = requireArguments().getString("money").orEmpty()
    var timer: CountDownTimer? = null
    var close: AppCompatImageView? = null
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_count_down_recevie_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        moneyTv = view.findViewById(R.id.money_tv)
        close = view.findViewById(R.id.iv_close)
        moneyTv.text = DecimalFormatter.instance.formatTwoDecimals(money.toDouble() / 100000)
        close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                closeClick()
                dismissAllowingStateLoss()
            }
        })
        countDownTimer()
        buriedPointType = 3
    }

    private fun countDownTimer() {
        timer = object : CountDownTimer(3000, 1000) {
            // Ticks are ignored; only the finish matters.
            override fun onTick(p0: Long) {

            }

            /**
             * Callback fired when the time is up.
             */
            override fun onFinish() {
                cancelClick()
                dismissAllowingStateLoss()
            }
        }

        timer?.start()
    }

    // Cancelling here stops onFinish from calling cancelClick after the view is gone.
    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }
}
