/*
 * A static rules dialog; the close icon and the confirm button both simply dismiss it.
 */
package com.ys.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ys.module.mine.R

/** The withdraw rules of the mine page. */
class WithDrawDesDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the NoBackGroundDialog theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_with_draw_des, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss does not throw if the tap comes after the state was saved.
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        /**
         * Takes no arguments, so the fragment manager can recreate the dialog with its no-argument
         * constructor and nothing is lost.
         */
        fun newInstance() = WithDrawDesDialog()
    }
}
