/*
 * Shows the scratch-card amount. money is divided by 100000 and formatted into moneyTv, and a code
 * is passed to RingUtils.playCommonMusic. After three seconds, dismissDialog receives moneyTv
 * before the dialog dismisses itself. The close icon calls close and dismisses, which cancels the
 * timer, so dismissDialog is skipped.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.zm.module.walk.R
import com.zm.module.walk.widget.DecimalFormatter
import utils.RingUtils

/**
 * 刮刮卡刮开后的弹窗
 */
class CurettageReceiveDialog(money: Double = 0.0, val dismissDialog: (View) -> Unit = {},val close: () -> Unit = {}) : BaseTaskDialogFragment() {
    // The constructor takes dismissDialog before close, the reverse of
    // CurettageTreasureChestDialog, so positional calls must follow this order.
    init { arguments = bundleOf("money" to money) }
    val money: Double get() = requireArguments().getDouble("money")
    var timer: CountDownTimer? = null
    lateinit var closeIv: ImageView


    private fun countDownTimer() {
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(p0: Long) {

            }


            /**
             * Callback fired when the time is up.
             */
            override fun onFinish() {
                // moneyTv is passed before dismissal, while the view still exists.
                dismissDialog(moneyTv)
                dismissAllowingStateLoss()
            }
        }

        timer?.start()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        if (timer != null) {
            timer?.cancel()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.dialog_curettage_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        moneyTv = view.findViewById(R.id.money_tv)
        closeIv = view.findViewById(R.id.iv_close)
        // For example, 250000.0 becomes 2.5 before formatting.
        moneyTv.text = DecimalFormatter.instance.formatTwoDecimals(money/100000)
        closeIv.setOnClickListener { close();dismissAllowingStateLoss() }
        countDownTimer()
        buriedPointType = 6
        //刮开福袋给 出铃声
        RingUtils.playCommonMusic(10013)
    }

    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }
}
