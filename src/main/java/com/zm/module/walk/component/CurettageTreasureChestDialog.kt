/*
 * Shows a coin amount. money is divided by 100000 and shown in moneyTv, and a sound code is
 * played. A 3-second timer then calls dismissDialog and dismisses. Tapping the close icon calls
 * close and dismisses instead. Because dismissal cancels and clears the timer, the two callbacks
 * do not both run.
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
 * 刮刮卡 触发弹窗点击 宝箱的 获取金币
 */
class CurettageTreasureChestDialog(money: Double = 0.0,  val close: () -> Unit = {},  val dismissDialog: () -> Unit = {}) : BaseTaskDialogFragment() {
    // The amount lives in the arguments bundle and is read back by the getter, so it is set before
    // onViewCreated formats it.
    init { arguments = bundleOf("money" to money) }
    val money: Double get() = requireArguments().getDouble("money")
    var closeDialog:ImageView? = null
    var timer: CountDownTimer? = null


    private fun countDownTimer() {
        timer = object : CountDownTimer(3000, 1000) {
            override fun onTick(p0: Long) {

            }


            /**
             * Callback fired when the time is up.
             */
            override fun onFinish() {
                dismissDialog()
                dismissAllowingStateLoss()
            }
        }

        timer?.start()
    }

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

        return inflater.inflate(R.layout.dialog_curettage_treasure_chest_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        moneyTv = view.findViewById(R.id.money_tv)
        closeDialog = view.findViewById(R.id.iv_close)
        // For example, 120000.0 becomes 1.2 before two-decimal formatting.
        moneyTv.text = DecimalFormatter.instance.formatTwoDecimals(money/100000)
        closeDialog?.setOnClickListener { close();dismissAllowingStateLoss() }
        countDownTimer()
        // 触发宝箱 弹窗 给铃声
        RingUtils.playCommonMusic(10010)
    }

    // Cancelling before super keeps onFinish from calling dismissDialog once the view is
    // destroyed.
    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }
}
