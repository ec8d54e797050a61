/*
 * Shows a full-screen reward dialog whose image, sound and tracking key depend on the newcomer
 * flag, and whose text shows a scaled money amount. Callers set the flag and the amount through
 * the setters before the view is created. They then call playAnim to start the amount animation
 * and a two-second auto-dismiss. The close button and the timer both end in
 * dismissAllowingStateLoss, which then runs dismissCallback.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.zm.common.util.StringUtils
import com.zm.module.walk.R
import com.zm.module.walk.widget.RedPacketHelper
import datareport.DataReporter
import utils.RingUtils

class NewComerDialog : DialogFragment() {

    private var isNewComer = true
    private var moneyAmount = ""
    private var bigdataEn = ""
    private var autoDismissView: View? = null
    /**
     * Reports the automatic close and then dismisses the dialog. playAnim posts this task on
     * autoDismissView.
     */
    private val autoDismissTask = Runnable {
        DataReporter.track(bigdataEn, "acs")
        dismissAllowingStateLoss()
    }

    companion object {
        /**
         * 初始化
         */
        fun newInstance(): NewComerDialog {
            val newComerDialog = NewComerDialog()
            return newComerDialog
        }
    }

    var dismissCallback: () -> Unit = {}

    /**
     * Every dismissal through this method, whether manual or timed, runs dismissCallback after the
     * fragment is dismissed.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        dismissCallback.invoke()
    }

    override fun getTheme(): Int {
        return R.style.DialogCommon
    }

    fun initView() {
        if (isNewComer()) {
            view!!.findViewById<AppCompatImageView>(R.id.iv_newcomer_msg).visibility = View.GONE
        } else {
            view!!.findViewById<AppCompatImageView>(R.id.iv_newcomer_msg).visibility = View.VISIBLE
        }
        view!!.findViewById<AppCompatTextView>(R.id.tv_money_amount).text =
            StringUtils.getTwoDigit(getMoneyAmount().toDouble() / 100000)
        view!!.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            DataReporter.track(bigdataEn, "cs")
            // Cancels the pending auto-dismiss so it cannot report and dismiss a second time after
            // this click.
            autoDismissView?.removeCallbacks(autoDismissTask)
            autoDismissView = null
            dismissAllowingStateLoss()
        }
        if (isNewComer()) {
            RingUtils.playCommonMusic(10001)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_newcomer, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after the dialog exists, and sets the window to full screen with
        // centred content.
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bigdataEn = if (isNewComer()) "xrhb" else "dlhb"
        DataReporter.track(bigdataEn, "s")
        initView()
    }

    /**
     * Needs the view to exist, because the delayed block reads tv_money_amount through view!!. The
     * animation starts after 100 ms, and the dialog closes itself after 2000 ms unless the close
     * button cancels it first.
     */
    fun playAnim(targetView: View) {
        autoDismissView = targetView
        targetView.postDelayed(autoDismissTask, 2000)
        targetView.postDelayed({
            RedPacketHelper(view!!.findViewById<AppCompatTextView>(R.id.tv_money_amount)).startAnim(targetView, {
                DataReporter.track(bigdataEn, "dx", "1")
            }, {
                DataReporter.track(bigdataEn, "dx", "0")
            })
        }, 100)
    }

    fun isNewComer(): Boolean {
        return isNewComer
    }

    fun setNewComer(newComer: Boolean) {
        isNewComer = newComer
    }

    fun getMoneyAmount(): String {
        return moneyAmount
    }

    fun setMoneyAmount(moneyAmount: String) {
        this.moneyAmount = moneyAmount
    }
}
