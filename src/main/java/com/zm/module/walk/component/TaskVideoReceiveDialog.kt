/*
 * Shows an amount once a video has been watched, then closes itself after three seconds. The
 * constructor values go into the arguments bundle, and the getters read them back from there. When
 * isNext is true, the next button, description and close icon are shown, and the next button's
 * label counts down. The timer is started only after the views are bound, and its onFinish runs
 * diss before dismissing. Each click runs its callback and then dismisses, which stops the timer.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.zm.module.walk.R
import com.zm.module.walk.widget.DecimalFormatter
import utils.RingUtils

//看完视频入账
class TaskVideoReceiveDialog(
    isNext: Boolean = false,
    tips: String = "",
    money: Double = 0.0,
    val nextClick: () -> Unit = {},
    val close: () -> Unit = {},
    val diss:() -> Unit = {}
) : BaseTaskDialogFragment() {
    // Stored in the arguments bundle, so the getters below read from the bundle instead of from
    // constructor fields.
    init { arguments = bundleOf("isNext" to isNext, "tips" to tips, "money" to money) }
    // Each access reads the bundle again; requireArguments only succeeds because init always sets
    // arguments.
    val isNext: Boolean get() = requireArguments().getBoolean("isNext")
    val tips: String get() = requireArguments().getString("tips").orEmpty()
    val money: Double get() = requireArguments().getDouble("money")

    lateinit var next: TextView
    lateinit var des: TextView
    lateinit var closeIv: ImageView
    var timer: CountDownTimer? = null

    private fun countDownTimer() {
        timer = object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                diss()
                dismissAllowingStateLoss()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 2999 ms left shows as 2s.
                next.text = "再看一个(${millisUntilFinished / 1000}s)"
            }
        }
        timer?.start()
    }

    // Cancelling here stops onFinish from calling diss again after a click has already dismissed
    // the dialog; nulling the timer turns later calls into no-ops.
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        timer?.let {
            timer?.cancel()
            timer = null
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_task_video_receive,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setMoneyTv(view.findViewById(R.id.money_tv))
        closeIv = view.findViewById(R.id.iv_close)
        des = view.findViewById(R.id.des)
        next = view.findViewById(R.id.next)

        // Example: money 150000 becomes 1.5 before two-decimal formatting.
        getMoneyTv().text = DecimalFormatter.instance.formatTwoDecimals(money / 100000)

        // When isNext is false, only the amount stays visible, but the timer still runs and still
        // auto-dismisses.
        if (!isNext) {
            next.visibility = View.GONE
            des.visibility = View.GONE
            closeIv.visibility = View.GONE
        } else {
            next.visibility = View.VISIBLE
            des.visibility = View.VISIBLE
            closeIv.visibility = View.VISIBLE
        }

        next.setOnClickListener {
            nextClick()
            dismissAllowingStateLoss()
        }
        closeIv.setOnClickListener {
            close()
            dismissAllowingStateLoss()
        }
        // Started after next is bound, because onTick writes to next.
        countDownTimer()
        setBuriedPointType(1)
        RingUtils.playCommonMusic(10005)
    }

    // Stops ticks from writing to a view that has been destroyed.
    override fun onDestroyView() {
        timer?.cancel()
        super.onDestroyView()
    }
}
