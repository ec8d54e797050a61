/*
 * Shows a confirmation dialog for withdrawing a fixed cash amount and, once the user confirms,
 * sends them through WeChat login or binding before the withdrawal request is made. The confirm
 * button calls goWeixinCash. A later login event calls it again, and a successful WeChat bind or
 * Alipay bind event calls showRedPacketProgressDialog, which plays an ad and calls
 * requestWithDraw. requestWithDraw deducts the amount from the locally stored balance before the
 * network call and adds it back on failure. A shared RequestThrottle timestamp keeps requests at
 * least two minutes apart. Result and auth-failure events close this dialog and queue follow-up
 * dialogs in the "main" DialogPool.
 */
package com.zm.module.walk.component

import ad.AdPoolFactory
import ad.AdViewFactory

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import app.MyApplication

import cash.stats.track.ActionTracker

import com.jeremyliao.liveeventbus.LiveEventBus
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.module.walk.R
import com.zm.module.walk.helper.WalkPrefs
import com.zm.sdk.launcher.LauncherTracker

import component.AuthFailDialog
import component.WithDrawResultDialog

import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

import datareport.DataReporter

import helpers.RequestThrottle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import livedata.AliPayBindLiveData
import livedata.LoginLiveData
import livedata.WithdrawResultLiveData
import livedata.WxBindStateLiveData

import magic.oaid.MagicOAID

import selviria.device.Device

import manager.ATianManager

import service.IMineService
import kotlin.math.round

/**
 * 说明：提现弹出框
 */
class TaskPrincipalLineDialog(money : Double = 0.0, taskNumber : String = "") : DialogFragment() {
    /**
     * The amount and task number are kept in the arguments Bundle, and the getters below read them
     * back from there rather than from the constructor parameters.
     */
    init { arguments = bundleOf("money" to money, "taskNumber" to taskNumber) }
    val money: Double get() = requireArguments().getDouble("money")
    val taskNumber: String get() = requireArguments().getString("taskNumber").orEmpty()



    /**
     * Set to 1 only after initSelectStatus has filled both amount texts without an exception.
     */
    var flag = 0
    /**
     * Guards showAd so a second ad is not requested while one is pending. Every ad outcome sets it
     * back to true.
     */
    private var mIsAdClick = true
    /**
     * Set only when this dialog started a tourist WeChat login, so the login observer retries the
     * withdrawal just once.
     */
    private var mIsWeChatLogin = false
    private var mIsWeChatBind = false
    /**
     * Records a confirm click, so closing posts the cancel event (1) only if the user never
     * confirmed.
     */
    private var isClickDrawMoney = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.task_principal_line_dialog, container, false)
    }

    override fun getTheme(): Int {
        return R.style.DialogCommon
    }

    override fun onStart() {
        super.onStart()

        // 窗口宽高自适应并居中显示
        val window = dialog?.window
        // The size and gravity are applied on every onStart, so the window stays wrap-content and
        // centred whenever the dialog becomes visible again.
        if (window != null){
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Reports the page view, wires the close and confirm buttons, fills the amount texts, then
     * subscribes to four LiveData sources tied to this fragment's lifecycle.
     */
    private fun initView(){
        DataReporter.instance.reportPage("txxz", "zs",taskNumber)
        LauncherTracker.instance.track(605)
        view!!.findViewById<ImageView>(R.id.close_image).setOnClickListener {
            DataReporter.instance.reportClick("txxz", "zcs", taskNumber)
            ActionTracker.trackClose()
            // Posted on every close, whether or not a withdrawal was started.
            LiveEventBus.get("red_packet_cp_ad", Int::class.java).post(7)
            if(!isClickDrawMoney){
                //取消
                LiveEventBus.get<Any>("is_click_draw_money").post(1)
            }
            this.dismissAllowingStateLoss()
        }

        //确认提现
        view!!.findViewById<LinearLayout>(R.id.ll_config).setOnClickListener {
            DataReporter.instance.reportClick("txxz", "zck",taskNumber)
            // An amount of zero or less only shows a toast, so no login, bind or request happens.
            if (money > 0) {
                //提现
                initCash()
                isClickDrawMoney = true
                LiveEventBus.get<Any>("is_click_draw_money").post(2)
            }
            else
                ToastUtils.toast("提现仅支持大于0元")
        }

        //选中金额项
        initSelectStatus()

        // The payload is ignored. A non-empty Constants.BIND_ALIPAY starts a type 2 withdrawal.
        // Otherwise an auth-fail dialog is queued, but only if one with the same tag is not
        // already queued.
        AliPayBindLiveData.liveData.subscribe(this, Observer<String> { s ->
            if (!StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
                dismissAllowingStateLoss()
                showRedPacketProgressDialog(2)
            } else {
                dismissAllowingStateLoss()
                val dialog = AuthFailDialog.newInstance()
                val pool = DialogPoolManager.create("main")
                if (!pool.isHaveQueueDialog("aliPayAuthFailDialog")) {
                    fragmentManager?.apply {
                        DialogPool.PriorityDialog(dialog, "aliPayAuthFailDialog", this, 0).apply {
                            pool.put(this)
                        }
                    }
                }
            }
        })

        LoginLiveData.liveData.observe(this, Observer {
            // Reacts only to value 1, and only when this dialog itself started the login.
            if (it != null && it == 1) {
                if (mIsWeChatLogin) {
                    mIsWeChatLogin = false
                    goWeixinCash()
                }
            }
        })

        WithdrawResultLiveData.liveData.subscribe(this, Observer<Int> {
            // Value 2 shows the result dialog (pay type 1, result 3), value 1 shows the auth-fail
            // dialog, and any other value is ignored.
            if (it != null && it == 2) {
                dismissAllowingStateLoss()
                showWithDrawResult(1, 3)
            } else if (it != null && it == 1) {
                dismissAllowingStateLoss()
                showAuthFail()
            }
        })

        WxBindStateLiveData.liveData.observe(this, Observer {
            // Bind results delivered while this fragment is not resumed are ignored. An errorCode
            // of 0 starts a type 1 withdrawal.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (it.errorCode == 0) {
                    showRedPacketProgressDialog(1)
                }
            }
        })
    }


    fun initSelectStatus() {
        try {
            // The Double is printed as-is, so 1.0 shows "1.0". A missing view makes view!! throw,
            // and that is only logged.
            view!!.findViewById<TextView>(R.id.tv_top_sum).text = "现金红包入账+${money}元"
            view!!.findViewById<TextView>(R.id.tv_total_sum).text =  "${money}"
            flag = 1
        } catch (e: Exception) {
            LogUtils.debug("luckInfo", "${e.message}====   Exception")
        }

    }

    private fun requestWithDraw(cash_type: Int) {
        //限制提现频率
        val currentTimeMillis = System.currentTimeMillis()
        // RequestThrottle.lastRequestTime is shared. Example: a request at t blocks one at t+90 s
        // (90000 < 120000), and one at t+121 s passes.
        if (currentTimeMillis - RequestThrottle.lastRequestTime < 2 * 60 * 1000) {
            ToastUtils.toast("当前提现人数较多，稍后重试！")
            return
        }

        val walkPrefs: WalkPrefs = WalkPrefs.instance
        // This local money is the stored balance and shadows the dialog amount this.money.
        val money: Double = walkPrefs.userCurrentMoney
        // The balance is deducted before the server answers. Example: a stored 2.0 and an amount
        // of 0.5 save "1.5".
        walkPrefs.saveUserCurrentMoney("${money - this.money}")

        DataReporter.instance.reportResult("txsq", "su", taskNumber, "${money-this.money}")
        // Tells listeners to reload the stored balance.
        LiveEventBus.get<Any>("user_current_money").post(true)

        var mCashStatistics = ActionTracker.getCashStatistics()

        // The token arrives through a callback, so the POST is only built inside it.
        ATianManager.getToken {
            getHttp(Kue.kue).post{
                url = "ciCommon/red_ci/withdraw/apply/v2"
                // The amount is sent in cents as a rounded Double: 0.5 becomes round(50.0) = 50.0.
                data = (mapOf("token"  to "${it}", "type" to cash_type, "oaid" to MagicOAID.get(MyApplication.getAppContext()),
                    "imei" to Device.getIMEI(),"amount" to round(this@TaskPrincipalLineDialog.money * 100), "level" to mCashStatistics.level))
                then {
                    // Error code 0 means accepted. Any other code adds the amount back and shows
                    // the server message, or "网络错误" if that message is empty.
                    if (getErrorCode(it) == 0 ){
                        Log.d("Heartbeat==", "提现请求服务器接口返回成功>>>>>>"+it)
                        // The cent value is rounded to the nearest cent.
                        ActionTracker.trackWithdraw(round(this@TaskPrincipalLineDialog.money * 100).toInt(), this@TaskPrincipalLineDialog.money)
                        LiveEventBus.get<Any>("CLEAR_APP_USE_TIME").post(true)
                        // The dismiss and toast run on the main dispatcher, since the response
                        // callback's thread is not stated here.
                        GlobalScope.launch(Dispatchers.Main) {
                            dismissAllowingStateLoss()
                            ToastUtils.toast(("提现申请已提交，请耐心等待"))
                        }
                    } else {
                        Log.d("Heartbeat==", "提现请求服务器接口返回失败>>>>>>"+it)
                        restoreLocalMoney()
                        ToastUtils.toast(if (getErrorMessage(it).isNullOrEmpty()) {
                            "网络错误"
                        } else {
                            getErrorMessage(it).toString()
                        })
                    }
                }
                // Transport failures also add the amount back, so the local balance matches the
                // server's again.
                `catch` {
                    restoreLocalMoney()
                    ToastUtils.toast("网络错误")
                }
            }
        }
        // The timestamp is stored when the request is started, not when it finishes, so failed
        // requests also open the two-minute window.
        RequestThrottle.lastRequestTime = System.currentTimeMillis()
    }

    /**
     * Adds the dialog amount to whatever balance is stored now, mirroring the deduction in
     * requestWithDraw.
     */
    private fun restoreLocalMoney() {
        val walkPrefs: WalkPrefs = WalkPrefs.instance
        walkPrefs.saveUserCurrentMoney("${walkPrefs.userCurrentMoney + money}")
        LiveEventBus.get<Any>("user_current_money").post(true)
    }

    fun initCash() {
        try {
            LogUtils.debug("luckInfo", "initCash")
            // Any exception from the login or bind call is swallowed here.
            goWeixinCash()
        } catch (e: Exception) {
        }
    }

    /**
     * 返回结果
     */
    private fun showWithDrawResult(payType: Int, payResult: Int = -1) {
        // With no fragmentManager nothing is shown. Unlike showAuthFail, this does not check for
        // an already queued dialog.
        fragmentManager?.apply {
            val dialog = WithDrawResultDialog.createInstance()
            dialog.setPayType(payType)
            dialog.setPayResult(payResult)
            val pool = DialogPoolManager.create("main")
            DialogPool.PriorityDialog(dialog, "WithDrawSuccessDialog", this@apply, 0).apply {
                pool.put(this)
            }
        }
    }

    /**
     * show new auth fail dialog.
     */
    private fun showAuthFail() {
        // Uses newInstance(1), while the Alipay branch in initView uses the no-argument
        // newInstance().
        val dialog = AuthFailDialog.newInstance(1)
        val pool = DialogPoolManager.create("main")
        if (!pool.isHaveQueueDialog("aliPayAuthFailDialog")) {
            fragmentManager?.apply {
                DialogPool.PriorityDialog(dialog, "aliPayAuthFailDialog", this, 0).apply {
                    pool.put(this)
                }
            }
        }
    }


    fun goWeixinCash(){
        // Tourists are sent to WeChat login first. The login observer then calls this method
        // again, and it takes the bind branch only if Constants.IS_TOURIST is false by then.
        if (Constants.IS_TOURIST){
            mIsWeChatLogin = true
            val iMineService = KueRouter.service("/mine/service") as IMineService
            iMineService.wechatLogin()
        }else{
            mIsWeChatBind = true
            val iMineService = KueRouter.service("/mine/service") as IMineService
            iMineService.wechatBind("2")
        }
    }

    /**
     * show ad and request withdraw.
     */
    private fun showRedPacketProgressDialog(type: Int) {
        // The ad is requested first, and the withdrawal with the given type (1 from the WeChat
        // bind path, 2 from Alipay) follows. Any Throwable is swallowed, so an exception in showAd
        // skips the withdrawal.
        try {
            showAd()
            requestWithDraw(type)
        } catch (t: Throwable) {
        }
    }

    private fun showAd(){
        // Calls made while an ad is pending do nothing.
        if (mIsAdClick) {
            mIsAdClick = false
            AdViewFactory.requestAd("in_withdraw003_video")?.observe(this,
                Observer {
                    // A null or unsuccessful result, or a missing root view, goes to the else
                    // branch. Every outcome, whether close, no ad, timeout or failure, resets the
                    // guard and dismisses the dialog.
                    if (it != null && view!!.findViewById<LinearLayout>(R.id.cl_root_view)!=null && it.success!!) {
                        val adPool = AdPoolFactory.loadAd(it,
                            view!!.findViewById<LinearLayout>(R.id.cl_root_view))
                        adPool?.onAdClose {
                            mIsAdClick = true
                            this.dismissAllowingStateLoss()
                        }
                        adPool?.onNoAD {
                            mIsAdClick = true
                            this.dismissAllowingStateLoss()
                        }
                        adPool?.onTimeOut {
                            mIsAdClick = true
                            this.dismissAllowingStateLoss()
                        }
                    } else {
                        mIsAdClick = true
                        this.dismissAllowingStateLoss()
                    }
                })
        }
    }
}
