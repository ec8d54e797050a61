/*
 * Shows a tips dialog for a given day, inflated from register_seven_tips_layout, with the day
 * written into a text view as 第N天. The day passes from newInstance to the constructor, which
 * stores it in the arguments, and the day getter reads it back in onViewCreated. Closing and style
 * handling match the register tips dialog, including the preference flag stored by
 * dismissAllowingStateLoss.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.zm.common.Kue
import com.zm.module.walk.R
import configs.getSp

/**
 * day is kept in the arguments Bundle, so the dialog the system rebuilds shows the same day.
 */
class SevenRgsTipsDialog(day: Int = 0) : DialogFragment() {
    /**
     * Runs on every construction; the default of 0 keeps a no-argument constructor for the
     * fragment framework to use when recreating, after which the saved arguments replace this
     * Bundle.
     */
    init { arguments = bundleOf("day" to day) }
    /**
     * Throws IllegalStateException if arguments are null; getInt yields 0 when the key is absent.
     */
    val day: Int get() = requireArguments().getInt("day")

    companion object {
        fun newInstance(day: Int): SevenRgsTipsDialog {
            return SevenRgsTipsDialog(day)
        }
    }

    override fun dismissAllowingStateLoss() {
        // Writes the same isShowedUserAgreement key as the register tips dialog, so both dialogs
        // set one shared flag.
        super.dismissAllowingStateLoss()
        val edit = Kue.kue.getSp().edit()
        edit.putBoolean("isShowedUserAgreement", true)
        edit.apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.register_seven_tips_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
            dismiss()
        }
        val tv_cur_day = requireView().findViewById<TextView>(R.id.tv_cur_day)
        // With day 3 the text reads 第3天; a dialog built with the default shows 第0天.
        tv_cur_day.text = "第${day}天"
    }
}
