/*
 * Shows a tips dialog inflated from register_tips_layout that the user closes through either of
 * two views, each calling dismiss(). The style is set in onCreate, before the dialog window is
 * built, and the layout is inflated without attaching to the container, since DialogFragment
 * attaches it itself. Only a call to dismissAllowingStateLoss also stores a shared-preferences
 * flag.
 */
package com.zm.module.walk.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.zm.common.Kue
import com.zm.module.walk.R
import configs.getSp

class RegisterTipsDialog : DialogFragment() {

    companion object {
        fun newInstance(): RegisterTipsDialog {
            return RegisterTipsDialog()
        }
    }

    /**
     * After the base dismissal, sets isShowedUserAgreement to true in the preferences from
     * Kue.kue.getSp(); apply() writes asynchronously, so the call does not block the main thread.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        val edit = Kue.kue.getSp().edit()
        edit.putBoolean("isShowedUserAgreement", true)
        edit.apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the Dialog is created, which is why it sits in onCreate rather
        // than in a later callback.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.register_tips_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either view closes the dialog; the call fails if the inflated layout has no view with
        // that id.
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
            dismiss()
        }

    }
}
