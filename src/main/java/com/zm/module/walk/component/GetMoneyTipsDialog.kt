/*
 * Dialog that shows a money amount, closes itself after three seconds and, unless isAll is set,
 * opens SevenRgsTipsDialog for the given day. Constructor values are stored in the arguments
 * bundle and read back through getters, so they survive recreation by the fragment manager.
 * Dismissing through dismissAllowingStateLoss records a flag in shared preferences, and
 * onDestroyView drops any pending auto-close.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zm.common.Kue
import com.zm.module.walk.R
import configs.getSp

class GetMoneyTipsDialog(
    value: String = "",
    isAll: Boolean = false,
    day: Int = 0
) : DialogFragment() {
    /**
     * Recreation uses the default constructor values, but the restored arguments then replace this
     * bundle, so the getters below see the original values.
     */
    init { arguments = bundleOf("value" to value, "isAll" to isAll, "day" to day) }
    /**
     * A missing key reads as "", so the label would show just the 元 suffix.
     */
    val value: String get() = requireArguments().getString("value").orEmpty()
    val isAll: Boolean get() = requireArguments().getBoolean("isAll")
    val day: Int get() = requireArguments().getInt("day")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    companion object {
        fun newInstance(value: String, isAll: Boolean, day: Int): GetMoneyTipsDialog {
            return GetMoneyTipsDialog(value, isAll, day)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.money_get_user_layout, container, false)
    }

    /**
     * The preference flag is written only when dismissal goes through this method, not through the
     * dismiss call in the delayed runnable.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        var sp =
            getSp(Kue.kue)
        var edit = sp.edit()
        edit.putBoolean("isShowedUserAgreement", true)
        edit.apply()
    }

    /**
     * Bound to the main looper so the delayed runnable can touch views and show fragments.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_money).text = "${value}元"
        // Close after 3 seconds and, unless everything was collected, show the seven-day tips
        handler.postDelayed(Runnable {
            dismiss()
            if (!isAll) {
                activity?.supportFragmentManager?.run {
                    SevenRgsTipsDialog.newInstance(day).show(this, "")
                }

            }
        }, 3000)
    }

    override fun onDestroyView() {
        // Removes the pending runnable so closing within three seconds does not dismiss again or
        // open the follow-up dialog.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
