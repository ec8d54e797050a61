/*
 * A dialog whose text depends on a type argument. Both buttons close it the same way: they dismiss
 * it and then post the interstitial ad name on the no_with_draw_cp_ad channel.
 */
package com.ys.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.module.mine.R

/**
 * Why the withdraw button can't withdraw now: [TYPE_LOW_BALANCE] the balance is below the chosen
 * tier, [TYPE_COUNTDOWN] the withdraw countdown is still running. Closing it asks the mine page for
 * an interstitial.
 */
class NoWithDrawDialog : DialogFragment() {
    /**
     * Read from the arguments on each access. Without arguments it falls back to TYPE_LOW_BALANCE,
     * and a Bundle missing the key also gives 0 from getInt, which is TYPE_LOW_BALANCE too.
     */
    private val type: Int get() = arguments?.getInt(KEY_TYPE) ?: TYPE_LOW_BALANCE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_no_with_draw, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any type other than TYPE_COUNTDOWN, for example 5, shows the low-balance text.
        view.findViewById<TextView>(R.id.tv_content).text =
            if (type == TYPE_COUNTDOWN) "提现倒计时还未结束，请稍后再来提现" else "当前余额不足，快去赚更多现金吧"
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener { close() }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { close() }
    }

    private fun close() {
        dismissAllowingStateLoss()
        // Posted after dismissing, so the listener receives AD_NAME once the dialog is already
        // going away.
        LiveEventBus.get("no_with_draw_cp_ad", String::class.java).post(AD_NAME)
    }

    companion object {
        const val TYPE_LOW_BALANCE = 0
        const val TYPE_COUNTDOWN = 1
        const val AD_NAME = "in_txgb_chaping"
        private const val KEY_TYPE = "type"

        /**
         * The type goes into the arguments so that it survives when the fragment manager recreates
         * the dialog.
         */
        fun newInstance(type: Int) = NoWithDrawDialog().apply {
            arguments = Bundle().apply { putInt(KEY_TYPE, type) }
        }
    }
}
