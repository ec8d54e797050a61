/*
 * A dialog with a message and one confirm button that dismisses it. The message can be set before
 * or after the view exists: setTips keeps it in a field that onViewCreated copies into the view,
 * and also writes it straight to the view once that view exists.
 */
package com.ys.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ys.module.mine.R

/** Tells the user the account they signed in to is closed. */
class DeleteTipsDialog : DialogFragment() {
    private var tips: String = ""

    fun setTips(tips: String) {
        this.tips = tips
        // The view is null before onCreateView, so these null-checked calls do nothing on an early
        // setTips, and the field carries the text instead.
        view?.findViewById<TextView>(R.id.tv_tips)?.text = tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the NoBackGroundDialog
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_delete_tips, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_tips).text = tips
        // dismissAllowingStateLoss does not throw if the tap lands after the state was saved.
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        fun newInstance() = DeleteTipsDialog()
    }
}
