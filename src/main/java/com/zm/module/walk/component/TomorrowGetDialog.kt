/*
 * A notice dialog that reports that it was shown, counts down four seconds on its confirm label
 * and then closes itself. The confirm tap reports "1" as its last value and the timeout reports
 * "0"; the close icon sends its own event. Every dismissal through dismissAllowingStateLoss
 * cancels the timer and then runs closeCallBack.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.zm.module.walk.R
import datareport.DataReporter
import utils.RingUtils

class TomorrowGetDialog : DialogFragment() {
    var timer: CountDownTimer? = null
    /**
     * Assigned by the caller after newInstance; it runs on every call to dismissAllowingStateLoss.
     */
    var closeCallBack : ()->Unit = {}

    companion object {
        fun newInstance(): TomorrowGetDialog {
            return TomorrowGetDialog()
        }
    }

    /**
     * Applies the DialogCommon style to this dialog.
     */
    override fun getTheme(): Int {
        return R.style.DialogCommon
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_tomorrow_get,container,false)
    }

    /**
     * Must run after onCreateView, because view!! throws while there is no view.
     */
    fun initView(){
         view!!.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
             DataReporter.instance.d("sy","mrl","cs")
            dismissAllowingStateLoss()
        }


        view!!.findViewById<AppCompatTextView>(R.id.tv_ikonw)?.setOnClickListener {
            // The final "1" marks a tap; the timeout path sends "0" for the same event.
            DataReporter.instance.b("sy","mrl","sk","1")
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DataReporter.instance.d("sy","mrl","s")
        initView()
        countDownTimer()
        RingUtils.playCommonMusic(10009)
    }

    private fun countDownTimer() {
        // Four seconds in one-second steps; the label shows 3 for about 3999 ms left, because of
        // integer division.
        timer = object : CountDownTimer(4000, 1000) {
            override fun onFinish() {
                DataReporter.instance.b("sy","mrl","sk","0")
                dismissAllowingStateLoss()
            }

            override fun onTick(millisUntilFinished: Long) {
                // view!! throws once the view is gone. Cancelling when the view is destroyed stops these ticks.
                view!!.findViewById<AppCompatTextView>(R.id.tv_ikonw).text = "我知道了（${millisUntilFinished / 1000}s）"
            }
        }
        timer?.start()
    }

    /**
     * Used by the close icon, the confirm tap and the timeout alike, so closeCallBack runs on each
     * of these paths.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        timer?.let {
            timer?.cancel()
            timer = null
        }
        closeCallBack()
    }

    /**
     * Nulling the timer here makes a later dismissAllowingStateLoss skip the cancel.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }
}
