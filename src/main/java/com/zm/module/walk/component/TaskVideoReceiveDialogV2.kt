/*
 * A simpler dialog that shows only an amount and a close icon, then closes itself after three
 * seconds. On timeout it passes the amount TextView to dismissDialog before dismissing, while that
 * view is still attached. Tapping the close icon runs close and then dismisses. The timer is
 * cancelled on every dismissal and when the view is destroyed.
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

//看完视频入账
class TaskVideoReceiveDialogV2(
    money: Double = 0.0,
    val dismissDialog: (view: View) -> Unit = {},
    val close: () -> Unit = {},
) : BaseTaskDialogFragment() {
    // The amount is kept in the arguments bundle and read back through the money getter.
    init { arguments = bundleOf("money" to money) }
    val money: Double get() = requireArguments().getDouble("money")

    lateinit var closeIv: ImageView
    var timer: CountDownTimer? = null

    private fun countDownTimer() {
        timer = object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                // The money TextView is handed over before the dialog goes away, so the receiver
                // gets a view that is still attached.
                dismissDialog(getMoneyTv())
                dismissAllowingStateLoss()
            }

            // Left empty because this layout has no countdown label.
            override fun onTick(millisUntilFinished: Long) {
            }
        }
        timer?.start()
    }

    // The cancel stops onFinish from calling dismissDialog after a close click; the timer is not
    // nulled, so later cancels act on an already stopped timer.
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        timer?.cancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_task_video_v2_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setMoneyTv(view.findViewById(R.id.money_tv))
        closeIv = view.findViewById(R.id.iv_close)
        // Same scaling as the other dialog: 250000 becomes 2.5.
        getMoneyTv().text = DecimalFormatter.instance.formatTwoDecimals(money / 100000)

        closeIv.setOnClickListener {
            close()
            dismissAllowingStateLoss()
        }
        countDownTimer()
        setBuriedPointType(2)
        RingUtils.playCommonMusic(10006)
    }

    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }
}
