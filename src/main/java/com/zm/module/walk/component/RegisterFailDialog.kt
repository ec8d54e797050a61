/*
 * Offers a second chance after a sign-in video was closed early: tapping ll_close reports an event
 * and requests the same rewarded video ad, and its own fragment-scoped SingVM calls sign() only if
 * that video plays to completion before closing. The sign result then opens GetMoneyTipsDialog on
 * the activity's fragment manager and closes this dialog, while img_close just dismisses it.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.android.sdk.report.BaseReportSDK
import com.zm.module.walk.R
import com.zm.module.walk.viewmodeule.SingVM
import kotlinx.android.synthetic.main.register_fail_layout.*

class RegisterFailDialog : DialogFragment() {

    val vm : SingVM by viewModels()

    companion object {
        fun newInstance() : RegisterFailDialog{
            return RegisterFailDialog()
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
        return inflater.inflate(R.layout.register_fail_layout,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        img_close.setOnClickListener {
            dismiss()
        }
        ll_close.setOnClickListener {
            BaseReportSDK.onOneEvent("qdhb", "c", null)
            AdViewFactory.requestAd("in_qd_video").observe(this, Observer {info->
                if(info != null && info.success){
                    val container = frame_ad
                    // Reset for each ad load; it is set by onVideoComplete and read when the ad
                    // closes, so closing early leaves the dialog open without signing.
                    var isVideoComplete = false
                    val adView = AdPoolFactory.loadAd(info, container)
                    adView?.onVideoComplete {
                        isVideoComplete = true
                    }
                    adView?.onAdClose {
                        if(isVideoComplete){
                            vm.sign()
                        }
                    }
                }
            })
        }
        vm.getSignResult().observe(this, Observer { reslut->
            BaseReportSDK.onOneEvent("qdhb", "t", null)
            activity?.supportFragmentManager?.let {
                // The flag argument is true only when the returned streak is exactly 7; the
                // activity's fragment manager keeps the tips dialog alive after this one
                // dismisses.
                GetMoneyTipsDialog.newInstance(reslut.get_icon.toString(),(reslut.continuity_days ==7),reslut.continuity_days)
                    .show(it,"")
            }
            dismiss()
        })
    }
}
