/*
 * Shows a full-screen reward dialog with a confirm image and an underlined cancel text. The caller
 * sets the reward index and a callback through configure before showing it. Creating the view
 * reports a display event, and a click on either control reports its own event with the index,
 * calls the callback with true for the image or false for the text, then dismisses. If the normal
 * show throws, showing falls back to a state-loss commit.
 */
package com.zm.module.walk.ui.dialog

import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zm.module.walk.R
import component.BaseDialogFragment
import datareport.DataReporter
import timber.log.Timber

class WishRewardDialog : BaseDialogFragment() {

    private val logTag = "ReceiveDialog"

    /**
     * Starts as a no-op, so a dialog shown without configure still dismisses cleanly on a click.
     */
    var result : ((isSendWx : Boolean) -> Unit) = {}

    var rewardIndex = 0

    override fun getTheme(): Int {
        return R.style.DialogCommon
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_wish_draw, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only after the dialog is built, so its size is set here; MATCH_PARENT
        // on both axes makes the dialog cover the whole screen, centred.
        dialog?.window?.let {
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnConfig : ImageView? = view.findViewById(R.id.fl_config)
        val btnCanner : TextView? = view.findViewById(R.id.tv_canner)
        btnCanner?.apply {
            // Adding the underline flag keeps the other paint flags as they are.
            this.paint?.flags = (this.paint?.flags ?: 0) or Paint.UNDERLINE_TEXT_FLAG
        }
        btnConfig?.setOnClickListener {
            DataReporter.report("xyd", "hb", "lck", rewardIndex.toString())
            // The callback runs before dismissal, while the fragment is still attached.
            result.invoke(true)
            dismissAllowingStateLoss()
        }
        btnCanner?.setOnClickListener {
            DataReporter.report("xyd", "hb", "nck", rewardIndex.toString())
            result.invoke(false)
            dismissAllowingStateLoss()
        }
        DataReporter.report("xyd", "hb", "s", rewardIndex.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must run before the view is created, because rewardIndex is read by the display report and
     * both click reports; without this call the index stays 0.
     */
    fun configure (xybm : Int, backCall : ((isCancel : Boolean) -> Unit)) {
        result = backCall
        rewardIndex = xybm
    }

    /**
     * show 抛出 IllegalStateException 时改用 commitAllowingStateLoss 添加
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(logTag).e("空异常:$e")
            // Adds the fragment directly with commitAllowingStateLoss, which does not throw when
            // the manager's state is already saved.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
    }

}
