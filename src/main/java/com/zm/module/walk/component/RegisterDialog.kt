/*
 * Shows a daily sign-in dialog: it loads a sign list from SingVM, lays out one cell per day in a
 * four-column grid, and lets the user claim today's reward by watching a rewarded video ad. Both
 * observers are attached before loadSignList runs. A fully watched video calls vm.sign(), whose
 * result opens GetMoneyTipsDialog and closes this dialog, while an early close opens
 * RegisterFailDialog instead.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.android.sdk.report.BaseReportSDK
import com.zm.common.Kue
import com.zm.module.walk.R
import com.zm.module.walk.adapter.SignAdapter
import com.zm.module.walk.data.SignBean
import com.zm.module.walk.data.SignListEntuty
import com.zm.module.walk.viewmodeule.SingVM
import configs.getSp
import kotlinx.android.synthetic.main.dialog_register_layout.*

class RegisterDialog : DialogFragment() {

    // Scoped to this fragment by viewModels(), so RegisterFailDialog gets its own separate SingVM
    // instance.
    val vm : SingVM by viewModels()

    var signList : MutableList<SignBean> = mutableListOf()

    companion object {
        fun newInstance() : RegisterDialog{
            return RegisterDialog()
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
        return inflater.inflate(R.layout.dialog_register_layout,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        BaseReportSDK.onOneEvent("qdhb", "s", null)
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Records the flag in shared preferences after the superclass has dismissed the dialog.
        getSp(Kue.kue).edit().apply {
            putBoolean("isShowedUserAgreement",true)
            apply()
        }
    }

    // Set only by the sign-list observer; the tv_sign click checks isInitialized before reading
    // it, so taps before the first load do nothing.
    lateinit var bean : SignListEntuty

    fun initRcy(){
        val manager = GridLayoutManager(context,4)
        // Position 6 spans two of the four columns: positions 0-3 fill row one, 4 and 5 take one
        // column each, and 6 fills the remaining two, matching the item built with itemType 1.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                return when(position){
                    6 -> 2
                    else -> 1
                }
            }
        }
        rcy.layoutManager = manager
    }

    // Runs when the video ad closes: a complete view goes on to signing, otherwise this dialog
    // closes and the failure dialog is shown through the activity's fragment manager.
    fun dealClose(isVideoComplete : Boolean){
        when(isVideoComplete){
            true -> {
                vm.sign()
            }
            false -> {
                dismiss()
                activity?.supportFragmentManager?.let {
                    RegisterFailDialog.newInstance().show(it,"RegisterFailDialog")
                }
            }
        }
    }

    fun initView(){
        initRcy()
        ll_remind.setOnClickListener {
            //提醒
            RegisterTipsDialog.newInstance().show(parentFragmentManager,"RegisterTipsDialog")
        }
        img_close.setOnClickListener {
            dismiss()
        }
        tv_sign.setOnClickListener {
            // Requests the ad only once the list has loaded and today is not yet signed.
            if(this::bean.isInitialized && !bean.is_today_sign()){
                AdViewFactory.requestAd("in_qd_video").observe(this, Observer {info->
                    if(info != null && info.success){
                        val container = frame_ad
                        // Captured by both callbacks; onVideoComplete must fire before onAdClose
                        // for the close to count as complete.
                        var isVideoComplete = false
                        val adView = AdPoolFactory.loadAd(info, container)
                        adView?.onVideoComplete {
                            isVideoComplete = true
                        }
                        adView?.onAdClose {
                            dealClose(isVideoComplete)
                        }
                    }
                })
            }
        }
        vm.getSignResult().observe(this, Observer { reslut->
            BaseReportSDK.onOneEvent("qdhb", "t", null)
            // Uses the activity's fragment manager because this dialog dismisses itself right
            // after; the second argument is true only for a seven-day streak.
            activity?.supportFragmentManager?.let {
                GetMoneyTipsDialog.newInstance(reslut.get_icon.toString(),(reslut.continuity_days ==7),reslut.continuity_days)
                    .show(it,"GetMoneyTipsDialog")
            }
            dismiss()
        })
        vm.getSignList().observe(this, Observer { entuty->
            signList.clear()
            bean = entuty
            // Builds one SignBean per coin_list entry, with day numbered from 1; with seven
            // entries the seventh (index 6) gets itemType 1.
            for(int in 0..bean.coin_list.size-1){
                signList.add(SignBean(
                    continuity_days = bean.continuity_days,
                    is_today_sign = bean.is_today_sign(),
                    day_value = bean.coin_list[int],
                    day = int+1,
                    itemType = if(int == 6) 1 else 0
                ))
            }
            val adapter = SignAdapter(signList)
            rcy.adapter = adapter

            //签到背景
            img_sign_bg.setImageResource(if(bean.is_today_sign() || bean.continuity_days == 7)R.drawable.register_btn_sign_icon else R.drawable.register_btn_icon)
            //签到文本颜色
            tv_sign.setTextColor(Color.parseColor(if(bean.is_today_sign() || bean.continuity_days == 7) "#A3A3A3" else "#AA2603"))
            //签到文本
            tv_sign.text = if(bean.is_today_sign() || bean.continuity_days == 7) "明天再来" else "立即领取"

        })
        vm.loadSignList()
    }
}
