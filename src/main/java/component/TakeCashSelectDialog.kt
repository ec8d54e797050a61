/*
 * Lets the user choose Alipay or WeChat as the payout channel for a cash amount, then starts the
 * withdrawal on that channel. When the view is created it loads the amount, preselects a channel
 * in flag and wires the click handlers. The confirm button goes through initCash, which either
 * asks the mine service for Alipay authorization, WeChat login or WeChat binding, or proceeds
 * straight to payout. Results of those outside flows arrive through LiveData observers registered
 * in initView; each one dismisses this dialog and queues a follow-up dialog on the "main"
 * DialogPoolManager. Type 14 posts the withdrawal directly, while other types hand off to
 * CashRedPacketProgressDialog.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import app.MyApplication

import com.zm.common.Kue
import com.zm.common.bean.LuckInfo
import com.zm.common.router.KueRouter
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.StringUtils
import com.zm.common.util.ToastUtils
import com.zm.libSettings.R
import com.zm.sdk.launcher.LauncherTracker

import configs.Constants
import configs.get
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

import data.UserInfoEntity

import datareport.DataReporter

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

/**
 * Constructor values are copied into the arguments bundle so they survive fragment recreation; the
 * getters read them back, and requireArguments throws if the bundle was replaced with null.
 */
class TakeCashSelectDialog(type: Int = 2, mCurrentWithDrawId: Int = 0) : BaseDialogFragment() {
    init { arguments = bundleOf("type" to type, "mCurrentWithDrawId" to mCurrentWithDrawId) }
    val type: Int get() = requireArguments().getInt("type")
    val mCurrentWithDrawId: Int get() = requireArguments().getInt("mCurrentWithDrawId")

    /**
     * Selected channel: 0 is Alipay and 1 is WeChat. It is written by updateAmount and the two row
     * click listeners, and read by initCash and the confirm-click report.
     */
    var flag = 0
    /**
     * Amount in hundredths of a yuan. updateAmount divides it by 100 for display, so 30 shows as
     * 0.3.
     */
    var amount = 0

    /**
     * Set only when a tourist starts a WeChat withdrawal. The LoginLiveData observer clears it and
     * retries goWeixinCash once login reports 1.
     */
    private var pendingWechatLogin = false

    private var wechatBindRequested = false

    companion object {
        fun create(type: Int = 2,mCurrentWithDrawId: Int = 0): TakeCashSelectDialog {
            return TakeCashSelectDialog(type, mCurrentWithDrawId)
        }
    }

    /**
     * Waits for a token, then posts the apply request. cashType is sent as "type", and callers
     * pass 2 for Alipay and 1 for WeChat; the row being withdrawn is identified by
     * mCurrentWithDrawId.
     */
    private fun requestWithDraw(cashType: Int){
        ATianManager.getToken {
            val http = getHttp(Kue.kue)
            http.post {
                url = "ciCommon/red_ci/withdraw/apply"
                data = mapOf(
                    "token" to it.toString(),
                    "type" to cashType,
                    "id" to mCurrentWithDrawId,
                    "oaid" to MagicOAID.get(MyApplication.context),
                    "imei" to Device.getIMEI()
                )
                then {
                    when (getErrorCode(it)) {
                        0 -> {
                            LauncherTracker.track(601)
                            DataReporter.report("txmd", "s", "1")
                            // Dismissal is moved to the main dispatcher because the response
                            // callback is not guaranteed to run on the UI thread.
                            GlobalScope.launch(Dispatchers.Main) {
                                dismissAllowingStateLoss()
                                ToastUtils.toast("提现申请已提交，请耐心等待")
                            }

                        }
                        else -> {
                            DataReporter.report("txmd", "f", "1")
                            val msg = getErrorMessage(it)
                            // An empty or missing server message falls back to the generic
                            // network-error text.
                            ToastUtils.toast(if (msg.isNullOrEmpty()) {
                                "网络错误"
                            } else {
                                msg.toString()
                            })
                        }
                    }

                }
                // Transport failures are reported and toasted the same way as a non-zero error
                // code.
                catch_ {
                    DataReporter.report("txmd", "f", "1")
                    ToastUtils.toast("网络错误")
                }
            }
        }

    }


    /**
     * Queues the Alipay auth-failure dialog unless one with the same tag is already waiting, so
     * repeated failures show only one. Nothing is queued once the fragment is detached and
     * fragmentManager is null.
     */
    private fun showAuthFail() {
        val authFail = AuthFailDialog.newInstance(1)
        val dialogPoolManager = DialogPoolManager.create("main")
        if (!dialogPoolManager.isHaveQueueDialog("aliPayAuthFailDialog")) {
            val fragmentManager = fragmentManager ?: return
            dialogPoolManager.put(
                DialogPool.PriorityDialog(
                    authFail,
                    "aliPayAuthFailDialog",
                    fragmentManager,
                    2
                )
            )

        }
    }

    /**
     * Type 14 skips the progress dialog and calls the apply endpoint itself. Any throwable raised
     * while building or queueing is swallowed.
     */
    private fun showRedPacketProgressDialog(cashType: Int) {
        try {
            if (type == 14) {
                requestWithDraw(cashType)
            } else {
                val cashRedPacketProgressDialog =
                    CashRedPacketProgressDialog.create(type, amount, cashType)
                if (cashRedPacketProgressDialog.isAdded) {
                    cashRedPacketProgressDialog.dismissAllowingStateLoss()
                }
                val fragmentManager = fragmentManager ?: return
                DialogPoolManager.create("main")
                    .put(
                        DialogPool.PriorityDialog(
                            cashRedPacketProgressDialog,
                            "cashRedPacketProgressDialog",
                            fragmentManager,
                            2
                        )
                    )
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Builds the result dialog with the given pay type and result and this dialog's type, then
     * queues it at the same priority as the other follow-ups.
     */
    private fun showWithDrawResult(payType: Int, payResult: Int = -1) {
        val fragmentManager = fragmentManager ?: return
        val withDrawResultDialog = WithDrawResultDialog.createInstance().apply {
            setPayType(payType)
            setPayResult(payResult)
            setResultType(type)
        }

        DialogPoolManager.create("main")
            .put(
                DialogPool.PriorityDialog(
                    withDrawResultDialog,
                    "WithDrawSuccessDialog",
                    fragmentManager,
                    2
                )
            )
    }

    /**
     * Tourists must log in first, and the pending flag makes the login observer resume the flow.
     * Signed-in users go straight to WeChat binding, whose outcome arrives through
     * WxBindStateLiveData.
     */
    fun goWeixinCash() {
        if (Constants.IS_TOURIST) {
            pendingWechatLogin = true
            (KueRouter.service("/mine/service") as IMineService).wechatLogin()
        } else {
            wechatBindRequested = true
            (KueRouter.service("/mine/service") as IMineService).wechatBind("2")
        }
    }

    /**
     * Preselects WeChat only when WeChat can accept the amount. For example, cash 25 shows 0.25
     * and selects Alipay (flag 0), while cash 50 shows 0.5 and selects WeChat (flag 1). The click
     * listeners are reinstalled on every call, and a call made before the view exists throws
     * inside requireView and is only logged.
     */
    fun updateAmount(cash: Int) {
        try {
            amount = cash
            requireView().findViewById<TextView>(R.id.tv_money).text =
                (amount.toFloat() / 100).toString()
            if (cash < 30) {
                flag = 0
                requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                    .setBackgroundResource(R.drawable.cash_select_icon)
                requireView().findViewById<LinearLayout>(R.id.ll_wx)
                    .setBackgroundResource(R.drawable.cash_unselect_icon)

            } else {
                flag = 1
                requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                    .setBackgroundResource(R.drawable.cash_unselect_icon)
                requireView().findViewById<LinearLayout>(R.id.ll_wx)
                    .setBackgroundResource(R.drawable.cash_select_icon)
            }

            // Manual selection can override the default. Choosing WeChat with less than 30 is
            // still allowed here and is rejected later in initCash.
            requireView().findViewById<LinearLayout>(R.id.ll_zfb).setOnClickListener {
                //支付包点击
                flag = 0
                LogUtils.debug("luckInfo", "ll_zfb.setOnClickListener")

                requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                    .setBackgroundResource(R.drawable.cash_select_icon)
                requireView().findViewById<LinearLayout>(R.id.ll_wx)
                    .setBackgroundResource(R.drawable.cash_unselect_icon)
            }
            requireView().findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener {
                //微信点击
                flag = 1
                LogUtils.debug("luckInfo", "ll_wx.setOnClickListener")


                requireView().findViewById<LinearLayout>(R.id.ll_zfb)
                    .setBackgroundResource(R.drawable.cash_unselect_icon)
                requireView().findViewById<LinearLayout>(R.id.ll_wx)
                    .setBackgroundResource(R.drawable.cash_select_icon)

            }
        } catch (e: Exception) {
            LogUtils.debug("luckInfo", e.message + "====   Exception")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the NoBackGroundDialog theme; this has to happen in onCreate, before the dialog
        // window is built.
        setStyle(STYLE_NORMAL, R.style.NoBackGroundDialog);

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.take_cash_select_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    /**
     * Fetches the turntable cash asynchronously (synch = false). On success, updateAmount runs on
     * the main dispatcher because it touches views; parse errors are only printed.
     */
    fun loadLuckyInfo() {
        val http = getHttp(Kue.kue)
        http.post {
            url = "common/lucky_turntable/info"
            headers = mapOf(
                "Content-Type" to "application/x-www-form-urlencoded",
                "app-id" to Constants.APPID
            )
            synch = false
            then {
                try {
                    when (getErrorCode(it)) {
                        0 -> {
                            val entity = get(it, LuckInfo::class.java)
                            GlobalScope.launch(Dispatchers.Main) {
                                updateAmount(entity.lucky_turntable_cash)
                            }
                        }
                        else -> {
                            ToastUtils.toast(getErrorMessage(it))
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
    /**
     * Enforces the WeChat minimum first: with flag 1 and amount 29 it toasts and stops. Alipay
     * withdraws right away when an account is bound; otherwise it requests authorization and waits
     * for AliPayBindLiveData.
     */
    fun initCash() {
        try {
            LogUtils.debug("luckInfo", "initCash")
            if (flag == 1 && amount < 30) {
                ToastUtils.toast( "微信提现仅支持大于0.3元")
                return
            }
            if (flag == 0) {
                if (StringUtils.isEmpty(Constants.BIND_ALIPAY)) {
                    (KueRouter.service("/mine/service") as IMineService).alipayAuth()
                } else {
                    // This dialog is dismissed before the progress dialog is queued, so the two
                    // never show at once.
                    dismissAllowingStateLoss()
                    showRedPacketProgressDialog(2)
                }
            } else {
                goWeixinCash()
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reports that the dialog was shown, using 1 for type 4 and 0 otherwise, then wires the
     * buttons, loads the amount and subscribes to the external result streams.
     */
    fun initView() {

        DataReporter.report(
            "txxz",
            "s",
            (if(this.type==4){1}else{0}).toString()
        )

        requireView().findViewById<ImageView>(R.id.close_image).setOnClickListener {
            dismissAllowingStateLoss()
            DataReporter.report(
                "txxz",
                "cs",
                (if(this.type==4){1}else{0}).toString()
            )
        }

        requireView().findViewById<FrameLayout>(R.id.fl_config).setOnClickListener {
            DataReporter.report(
                "txxz",
                if(flag==0){"ckz"}else{"ckw"},
                (if(this.type==4){1}else{0}).toString()
            )
            // A zero amount, for example while loadLuckyInfo has not answered yet, is rejected
            // before any channel logic runs.
            if(amount>0){
                initCash()
            }else{
                ToastUtils.toast("提现仅支持大于0元")
            }
        }

        // Type 14 does not query the turntable and uses a fixed 30, which is exactly the WeChat
        // minimum, so WeChat is preselected.
        if(type!=14){
            loadLuckyInfo()
        }else{
            updateAmount(30)
        }


        // Rechecks Constants.BIND_ALIPAY instead of the emitted value. A non-empty value continues
        // the Alipay payout; otherwise the dialog closes and an auth-failure dialog is queued
        // unless one is already waiting.
        livedata.AliPayBindLiveData.subscribe(this, Observer<String> {
            if (!StringUtils.isEmpty(Constants.BIND_ALIPAY)) {

                DataReporter.report("zfbf", "su")
                dismissAllowingStateLoss()
                showRedPacketProgressDialog(2)
            } else {
                DataReporter.report("zfbf", "ff")
                dismissAllowingStateLoss()
                val authFail =
                    AuthFailDialog.newInstance()
                val dialogPoolManager =
                    DialogPoolManager.create("main")
                if (!dialogPoolManager.isHaveQueueDialog("aliPayAuthFailDialog")) {
                    val fragmentManager =
                        fragmentManager ?: return@Observer
                    dialogPoolManager.put(
                        DialogPool.PriorityDialog(
                            authFail,
                            "aliPayAuthFailDialog",
                            fragmentManager,
                            2
                        )
                    )
                }
            }
        })

        // Only the value 1 counts as a completed login, and it triggers a retry only for a
        // withdrawal this dialog started as a tourist.
        livedata.LoginLiveData.observe(this, Observer<Int> {
            if (it == null || it != 1) {
                return@Observer
            }
            if (pendingWechatLogin) {
                pendingWechatLogin = false
                goWeixinCash()
            }
        })

        // Value 2 shows the result dialog with pay type 1 and result 3, and value 1 shows the
        // auth-failure dialog. Any other value is ignored, and this dialog stays open.
        livedata.WithdrawResultLiveData.subscribe(this, Observer<Int> {
            if (null == it) {
                return@Observer
            }

            when (it) {
                2 -> {
                    dismissAllowingStateLoss()
                    showWithDrawResult(1, 3)
                }

                1 -> {
                    dismissAllowingStateLoss()
                    showAuthFail()
                }
            }
        })

        // Emissions that arrive while this dialog is not resumed are dropped. Error code 0 means
        // binding succeeded, so the WeChat payout (cashType 1) starts.
        livedata.WxBindStateLiveData.observe(this, Observer<UserInfoEntity> {
            if (this.lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@Observer
            }
            if (0 == it.errorCode) {
                dismissAllowingStateLoss()
                showRedPacketProgressDialog(1)
            }
        })
    }
}
