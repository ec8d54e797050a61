/*
 * Shows a prompt dialog that steers the user toward a video screen, styled with no background.
 * Showing it reports a "tbtc"/"s" event. The close button reports "cs", dismisses and posts 5 on
 * the "with_draw_result" bus channel. The open area reports "ck", dismisses and asks the main
 * routing service to switch to the video fragment.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.android.sdk.report.BaseReportSDK
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.router.KueRouter
import com.zm.libSettings.R

import kotlinx.android.synthetic.main.dialog_see_vedio_layout.*

import service.OnBottomNavigationSelected

class SeeVedioDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): SeeVedioDialog {
            return SeeVedioDialog()
        }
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
        return inflater.inflate(R.layout.dialog_see_vedio_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        img_close.setOnClickListener {
            BaseReportSDK.onOneEvent("tbtc", "cs", null)
            dismiss()
            LiveEventBus.get("with_draw_result", Int::class.java).post(5)
        }
        fl_open_vedio.setOnClickListener {
            dismiss()
            BaseReportSDK.onOneEvent("tbtc", "ck", null)
            //切换fragment
            val mainService = KueRouter.service("/main/service") as? OnBottomNavigationSelected
            mainService?.jumpVideoFragment()
        }
        // The show event is reported once per view creation, so recreating the view reports it
        // again.
        BaseReportSDK.onOneEvent("tbtc", "s", null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
